package ru.pelraro.mrgservice;

import android.content.Context;

public class MRGSMyComSupport {

    public interface TicketListener {
        void onTicketResponse(boolean hasNotifications);
    }

    public static void setTicketListener(TicketListener listener) {
    }

    public static void checkTicketsWithDelay(Context context, int delayMs) {
    }
}
