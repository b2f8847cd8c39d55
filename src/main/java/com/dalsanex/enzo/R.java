package com.dalsanex.enzo;

public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static int enzo_icon = 2130968576;
    }

    public static final class string {

        private string() {}

        public static int another = 2131230721;
        public static int answer = 2131230722;
        public static int app_name = 2131230723;
        public static int change = 2131230732;
        public static int check = 2131230733;
        public static int continue_practice = 2131230736;
        public static int correct = 2131230737;
        public static int equation = 2131230741;
        public static int equation_spoken = 2131230742;
        public static int exercise_title = 2131230743;
        public static int finish = 2131230744;
        public static int home_title = 2131230745;
        public static int start = 2131230820;
        public static int wrong = 2131230830;
    }

    public static final class style {

        private style() {}

        public static int Theme_Enzo = 2131296266;
    }
}
