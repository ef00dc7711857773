/*
 * Converts a VK API user into an MCSUser: it maps the name, gender, birth date and location, and
 * keeps four avatar URLs. getAvatarUrl then picks one of them by the requested width.
 */
package com.my.mcsocial;

import com.vk.sdk.api.model.VKApiUserFull;

import org.json.JSONException;

class MCSVkUser extends MCSUser
{
    //region //------ Внутренние переменные

    private String mPhoto50;
    private String mPhoto100;
    private String mPhoto200;
    private String mPhotoMax;

    //endregion

    //region //------ Конструктор

    private MCSVkUser()
    {
        super(MCSocial.VKONTAKTE);
    }

    //endregion

    //region //------ Публичные методы

    @Override public String getAvatarUrl(int maxWidth, int maxHeight)
    {
        // Only maxWidth is used. For example, 150 falls in the third band and returns mPhoto200 if
        // it is non-empty, otherwise mPhotoMax.
        if (maxWidth <= 50) {
            return mPhoto50;
        } else if (maxWidth <= 100) {
            return mPhoto100;
        } else if (maxWidth <= 200) {
            if (mPhoto200 != null && mPhoto200.length() != 0) {
                return mPhoto200;
            } else {
                return mPhotoMax;
            }
        } else {
            return mPhotoMax;
        }
    }

    //endregion

    //region //------ Создание из пользователя VK

    static MCSVkUser fromVKUser(VKApiUserFull vkUser)
    {
        MCSVkUser result = new MCSVkUser();

        result.setId(String.valueOf(vkUser.getId()));

        String nickname = vkUser.nickname;
        // A missing or empty nickname falls back to screen_name, which may itself be null.
        if (nickname == null || nickname.length() == 0) {
            nickname = vkUser.screen_name;
        }
        String name = vkUser.first_name + " " + vkUser.last_name;
        result.setName(nickname, name, vkUser.first_name, vkUser.last_name, "");

        // The VK sex codes 1 and 2 map to female and male; 0 or any other value gives unknown.
        switch (vkUser.sex) {
        case 1:
            result.setGender("female");
            break;
        case 2:
            result.setGender("male");
            break;
        default:
            result.setGender("unknown");
            break;
        }

        if (vkUser.bdate != null && vkUser.bdate.length() > 0) {
            // Splits on dots and passes the numbers to MCSDate in their original order. For
            // example, "a.b" gives two parts and "a.b.c" gives three. Any other count leaves the
            // birth date unset, and a non-numeric part throws NumberFormatException.
            String[] parts = vkUser.bdate.split("\\.");
            if (parts.length == 2) {
                MCSDate date = new MCSDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                result.setBirthDate(date);
            } else if (parts.length == 3) {
                MCSDate date = new MCSDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                result.setBirthDate(date);
            }
        }

        // Joins the country and city titles with ", ". An empty city title adds nothing.
        String location = "";
        if (vkUser.country != null) {
            location = vkUser.country.title;
        }
        if (vkUser.city != null && vkUser.city.title.length() > 0) {
            location += ", " + vkUser.city.title;
        }
        result.setLocation(location);

        // Fills the gaps down a fallback chain: a missing photo_100 takes photo_50, a missing
        // photo_200 takes mPhoto100, and mPhotoMax below takes mPhoto200 unless the raw fields
        // contain photo_max.
        result.mPhoto50  = vkUser.photo_50 != null  ? vkUser.photo_50     : "";
        result.mPhoto100 = vkUser.photo_100 != null ? vkUser.photo_100    : vkUser.photo_50;
        result.mPhoto200 = vkUser.photo_200 != null ? vkUser.photo_200    : result.mPhoto100;

        try {
            result.mPhotoMax = vkUser.fields != null && vkUser.fields.has("photo_max")
                ? vkUser.fields.getString("photo_max")
                : result.mPhoto200;
        } catch (JSONException ex) {
            MCSLog.v("Fail to parse VK user avatar: " + ex);
        }

        return result;
    }

    //endregion
}
