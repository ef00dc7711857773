package com.my.mcsocial;

import com.facebook.internal.ImageRequest;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import java.net.URISyntaxException;

/**
 * <p>
 * Наследник класса {@link com.my.mcsocial.MCSUser} для пользователя Facebook.
 */
class MCSFbUser extends MCSUser {

    /**
     * Конструктор класса <code>MCSFbUser</code>.
     */
    public MCSFbUser() {
        super(MCSocial.FACEBOOK);
    }

    /**
     * Переопределенный метод базового класса {@link MCSUser}, который возвращает URL-адрес аватара
     * пользователя.
     *
     * @param width Ширина изображения.
     * @param height Высота изображения.
     * @return Аватар пользователя Facebook.
     */
    @Override
    public String getAvatarUrl(int width, int height) {
        // Falls back to an empty string if the profile picture URL cannot be built.
        String url = "";
        try {
            url = ImageRequest.getProfilePictureUrl(userId(), width, height).toString();
        } catch (URISyntaxException e) {
            MCSLog.i("Fail to create avatar url for Facebook", e);
        }
        return url;
    }

    /**
     * Преобразует графического пользователя в качестве аргумента, чтобы указать тип {@link
     * com.my.mcsocial.MCSUser}.
     *
     * @param fbUser Объект типа <code>GraphUser</code>.
     * @return Объект типа {@link com.my.mcsocial.MCSFbUser}.
     */
    static MCSFbUser fromGraphUser(GraphUser fbUser) {
        MCSFbUser user = new MCSFbUser();
        user.setId(fbUser.getId());
        user.setName(fbUser.getUsername(), fbUser.getName(), fbUser.getFirstName(), fbUser.getLastName(),
                fbUser.getMiddleName());
        if (fbUser.getBirthday() != null && fbUser.getBirthday().length() > 0) {
            // Birthdays come as month/day or month/day/year, so token 0 is the month and token 1
            // the day; for example "03/15/1990" becomes day 15, month 3, year 1990.
            String[] tokens = fbUser.getBirthday().split("/");
            // Any other shape leaves the birth date unset; non-numeric parts throw
            // NumberFormatException.
            if (tokens.length == 2) {
                user.setBirthDate(new MCSDate(Integer.parseInt(tokens[1]), Integer.parseInt(tokens[0])));
            } else if (tokens.length == 3) {
                user.setBirthDate(new MCSDate(Integer.parseInt(tokens[1]), Integer.parseInt(tokens[0]),
                        Integer.parseInt(tokens[2])));
            }
        }
        GraphPlace place = fbUser.getLocation();
        if (place != null) {
            Object prop = place.getProperty("name");
            // A location without a name is stored as an empty string rather than left unset.
            String loc = prop != null ? prop.toString() : "";
            user.setLocation(loc);
        }
        Object prop = fbUser.getProperty("gender");
        // A missing gender field is stored as "unknown".
        String gender = prop != null ? prop.toString() : "unknown";
        user.setGender(gender);
        return user;
    }
}
