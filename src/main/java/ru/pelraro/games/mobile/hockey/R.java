package ru.pelraro.games.mobile.hockey;

public final class R {
    public static final class string {
        public static final int hello = 0x7f050034;
        public static final int app_name = 0x7f050035;
    }
    
    public static final class layout {
        public static final int main=0x7F03000F;
    }
    
    public static final class drawable {
        public static final int ic_launcher=0x7F020031;
    }
}
