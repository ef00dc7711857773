package ru.pelraro.mrgservice;

public class MRGSUsers {

    public static MRGSUsers instance() {
        return null;
    }

    public String getCurrentUserId() {
        return null;
    }

    public MRGSList getAllUsers() {
        return null;
    }

    public void registerNewUser(String userId, int slot) {
    }

    public void removeUser(int slot) {
    }

    public void authorizationUserWithId(String userId) {
    }
}
