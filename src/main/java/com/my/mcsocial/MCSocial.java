package com.my.mcsocial;

import android.content.Context;

import java.util.List;

/**
 * Абстрактный класс, представляющий основную функциональность любой социальной сети.
 */
@SuppressWarnings("unused")
public abstract class MCSocial
{
//region //------ Social constants

    /**
     * Facebook
     */
    public static final int FACEBOOK = 1;

    /**
     * Twitter
     */
    public static final int TWITTER = 2;

    /**
     * Одноклассники
     */
    public static final int ODNOKLASSNIKI = 3;

    /**
     * Mail.ru
     */
    public static final int MAILRU = 4;

    /**
     * ВКонтакте
     */
    public static final int VKONTAKTE = 5;

    /**
     * Google+
     */
    public static final int GOOGLE_PLUS = 6;

    /**
     * Google Games
     */
    public static final int GOOGLE_GAMES = 7;

    /**
     * MY.COM
     */
    public static final int MY_COM = 8;

//endregion

//region //------ Handling callbacks and callback interfaces

    /**
     * Колбэк для получения ошибок.
     */
    public interface ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой пришла ошибка
         * @param ex        Исключение
         */
        void onError(MCSocial social, MCSocialException ex);
    }

    /**
     * Колбэк авторизации.
     */
    public interface LoginCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, в которой произведен вход
         */
        void onSuccess(MCSocial social);
    }

    /**
     * Колбэк для получения пользователя.
     */
    public interface UserCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой получен ответ
         * @param user      Полученный пользователь
         */
        void onSuccess(MCSocial social, MCSUser user);
    }

    /**
     * Колбэк для получения пользователей.
     */
    public interface UserListCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой получен ответ
         * @param user      Список полученных пользователей
         */
        void onSuccess(MCSocial social, List<MCSUser> user);
    }

    /**
     * Колбэк для получения списка id-шников пользователей.
     */
    public interface UserIdsCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой получен ответ
         * @param idList    Список ID-шников друзей
         */
        void onSuccess(MCSocial social, List<String> idList);
    }

    /**
     * Колбэк для постинга на стену.
     */
    public interface PostOnWallCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой получен ответ
         * @param post      Пост
         */
        void onSuccess(MCSocial social, MCSPost post);
    }

    /**
     * Колбэк отправки инвайта.
     */
    public interface InviteCallback extends ErrorCallback
    {
        /**
         * @param social    Соц.сеть, от которой получен ответ
         * @param invite    Описание инвайта
         */
        void onSuccess(MCSocial social, MCSInvite invite);
    }

//endregion

//region //------ Initialization

    private static Context mAppContext;

    /**
     * Обеспечивает инициализацию всех классов, необходимых для работы соц. сетей и их SDK.
     *
     * Метод безопасно вызывать несколько раз - он будет выполнен только при первом вызове.
     * @param appContext    Контекст приложения (Application)
     */
    public static void init(Context appContext)
    {
        // Only the first call does work; later calls, even with another context, are ignored.
        if (mAppContext == null) {
            // The application context is stored so that an Activity passed in is not held.
            mAppContext = appContext.getApplicationContext();

            // Регистрация SDK
            MCSConfig.instance().registerExternalSDK(new MCSFacebook.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSTwitter.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSOdnoklassniki.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMailRu.ExternalSDK());
            // Each SDK must be registered before loadFromFile so its settings element can be read
            // from the config.
            MCSConfig.instance().registerExternalSDK(new MCSVKontakte.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMyCom.ExternalSDK());

            // Непосредственно чтение конфигурации
            MCSConfig.instance().loadFromFile(appContext);

            MCSLog.i(String.format("MCSocial initialized successfully. VERSION: %s; BUILD: %s", MCSVersion.LIB_VERSION, MCSVersion.LIB_BUILD));
        }
    }

    /**
     * Статический флаг, говорит о том произведена ли инициализация MCSocial
     * @return инициализирован ли MCSocial
     */
    public static boolean isInitialized() { return mAppContext != null; }

    /**
     * Получение контекста приложения
     */
    protected static Context getAppContext()
    {
        // Returns null until init has run.
        return mAppContext;
    }

//endregion

//region //------ Auth and user information

    /**
     * Получение ID соц.сети (например, {@code MCSocial.VKONTAKTE}).
     */
    public abstract int socialId();

    /**
     * Получить текущую информацию об аутентификации.
     */
    public abstract MCSAuthInfo getAuthInfo();

    /**
     * Авторизация.
     *
     * Если авторизация уже выполнена, {@link LoginCallback#onSuccess} будет вызван немедленно,
     * внутри этого метода.
     *
     * @param callback  Колбэк
     */
    public abstract void login(LoginCallback callback);

    /**
     * Выход из соц.сети.
     */
    public abstract void logout();

    /**
     * true, если залогинен, false иначе.
     */
    public abstract boolean isLoggedIn();

    /**
     * Получить информацию об аутентифицированном пользователе.
     *
     * @param callback  Колбэк для ответа.
     */
    public abstract void getCurrentUser(UserCallback callback);

    /**
     * Получить список друзей в виде списка идентификаторов.
     *
     * @param callback  Колбэк для ответа.
     */
    public abstract void getFriendsIds(UserIdsCallback callback);


    /**
     * Получение информации о пользователе по его ID.
     *
     * @param userId    ID пользователя. Формат идентификатора зависит от социальной сети.
     * @param callback  Колбэк для ответа
     */
    public abstract void getUser(String userId, UserCallback callback);

    /**
     * Получение информации о списке пользователей по их ID.
     *
     * @param userIds   ID пользователей
     * @param callback  Колбэк для ответа.
     */
    public abstract void getUsers(List<String> userIds, UserListCallback callback);

//endregion

//region //------ Public wall posting

    /**
     * Постинг на свою стену.
     *
     * @param post      Информация для постинга
     * @param callback  Обработчик результата
     */
    public abstract void postOnWall(MCSPost post, PostOnWallCallback callback);

    /**
     * Постинг на свою стену с использованием диалога.
     *
     * @param post      Информация для постинга
     * @param callback  Обработчик результата
     */
    public abstract void postOnWallDialog(MCSPost post, PostOnWallCallback callback);

    /**
     * Постинг на стену другому пользователю.
     *
     * @param post      Информация для постинга
     * @param userId    ID пользователя, на чью стену постим. Формат идентификатора зависит от
     *                  социальной сети
     * @param callback  Обработчик результата
     */
    public abstract void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback);

//endregion

//region //------ Sending invites

    /**
     * Отправить приглашение.
     *
     * @param invite   Данные инвайта
     * @param callback Обработчик результата
     */
    public abstract void sendInvite(MCSInvite invite, InviteCallback callback);

//endregion
}
