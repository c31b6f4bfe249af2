package com.yy.yychat.appmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bratevik.api.SdkFacade;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.yy.a.appmodel.upload.UploadUrls;
import com.yy.a.appmodel.voice.VoiceChannel;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.LoginModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.app.appmodel.NotificationModel;
import com.yy.app.appmodel.NotifySettings;
import com.yy.app.appmodel.RegisterManager;
import com.yy.app.appmodel.account.AccountInfoDao;
import com.yy.event.EventDispatcher;
import com.yy.yychat.activity.message.FollowMessageSource;
import com.yy.yychat.activity.message.ImMessageSource;
import com.yy.yychat.appmodel.follow.FollowCache;
import com.yy.yychat.appmodel.follow.FollowManager;
import com.yy.yychat.appmodel.repository.ChatMessageStore;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.appmodel.repository.UserRepository;
import com.yy.yychat.appmodel.repository.UserStore;
import com.yy.yychat.service.FloatWindowService;

/**
 * Creates every model once, hands each the parts it needs and keeps them for the screens.
 */
public enum AppModelHub {
    INSTANCE;

    private static final String DB_NAME = "yychat.db";

    private Application application;
    private Handler mainHandler;
    private HandlerThread workThread;
    private Handler workHandler;
    private boolean quitFlag;

    private ChatHttpClient httpClient;
    private EventDispatcher serviceEvents;
    private ServiceChannelManager serviceChannel;
    private VoiceChannel voiceChannel;
    private UserRepository userRepository;

    private VoiceRoomManager serviceModel;
    private ChatRoomManager presenceModel;
    private AppDialogController groupModel;
    private LoginModel coreModel;
    private UserManager contactModel;
    private UserService searchModel;
    private ImMessageManager friendModel;
    private FollowManager followManager;
    private NotificationModel messageModel;
    private RegisterManager notifyModel;
    private FeedbackReporter settingsModel;
    private UpdateManager profileModel;
    private ImMessageSource imSource;
    private FollowMessageSource followSource;

    /**
     * Builds and joins the models, once per Application (a new one first lets the earlier models
     * go). AppConfig and AppInitializer must have run before.
     */
    public synchronized void init(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            release();
        }
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("AppModel");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        ConnectionSource connectionSource = new AndroidConnectionSource(new SQLiteOpenHelper(app, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // the stores create their tables themselves
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });

        httpClient = new ChatHttpClient(ChatHttpClient.getBaseUrl(app));
        UploadUrls.setBaseUrl(httpClient.getBaseUrl());
        serviceEvents = new EventDispatcher();
        serviceChannel = new ServiceChannelManager(serviceEvents);
        voiceChannel = new VoiceChannel();

        userRepository = new UserRepository();
        userRepository.setUserDao(new UserStore(connectionSource));
        userRepository.setApiClient(httpClient);
        userRepository.setHandler(workHandler);

        coreModel = new LoginModel();
        coreModel.setAccountStore(new AccountInfoDao(connectionSource));
        coreModel.setAccountListener(voiceChannel);

        notifyModel = new RegisterManager();
        notifyModel.attach(app, workHandler);

        contactModel = new UserManager();
        contactModel.setRepository(userRepository);
        contactModel.attach(app, workHandler);

        searchModel = new UserService();
        searchModel.setService(httpClient);
        searchModel.setUserRepository(userRepository);
        searchModel.attach(app, workHandler);

        MyRoomManager.INSTANCE.init(app, userRepository, httpClient);

        presenceModel = new ChatRoomManager();
        presenceModel.setApiClient(httpClient);
        presenceModel.attach(app, workHandler);

        serviceModel = new VoiceRoomManager();
        serviceModel.setRequestClient(httpClient);
        serviceModel.setUserRepository(userRepository);
        serviceModel.setChannelSender(serviceChannel);
        serviceModel.setVoiceChannel(voiceChannel);
        serviceModel.initWithHandlers(app, workHandler, mainHandler);

        NotifySettings settings = new NotifySettings(app);

        followManager = new FollowManager();
        followManager.setCache(new FollowCache(app));
        followManager.setRepository(userRepository);
        followManager.initProtocol(serviceChannel);
        followManager.attach(app, workHandler);

        friendModel = new ImMessageManager();
        friendModel.setRepository(new ChatMessageStore(connectionSource));
        friendModel.setFollowManager(followManager);
        friendModel.setSettings(settings);
        friendModel.initMessageHandler(serviceChannel);
        friendModel.attach(app, workHandler);

        messageModel = new NotificationModel();
        messageModel.setNotifier(settings);
        // on the main thread: its providers read the models' state that the bus changes there
        messageModel.attach(app, mainHandler);
        imSource = new ImMessageSource(messageModel);
        followSource = new FollowMessageSource(messageModel);
        messageModel.registerKey(imSource);
        messageModel.registerKey(followSource);

        groupModel = new AppDialogController();
        groupModel.attach(app, mainHandler);

        settingsModel = new FeedbackReporter();
        settingsModel.attach(app, workHandler);

        profileModel = new UpdateManager();
        profileModel.attach(app, workHandler);

        // last: it may log in at once with the saved account, and every listener is now registered
        coreModel.init(app, workHandler, mainHandler);
        Logger.info(this, "app models ready");
    }

    /** Takes the models of an earlier init off the bus and the SDK (a new Application replaces the old one). */
    private void release() {
        Object[] models = {serviceModel, presenceModel, groupModel, coreModel, contactModel, searchModel, friendModel,
                followManager, messageModel, notifyModel, settingsModel, profileModel, imSource, followSource};
        for (Object model : models) {
            EventBus.INSTANCE.unregister(model);
        }
        // the SDK outlives the models: stop its events reaching the old ones
        SdkFacade.getInstance().getSessionApi().revoke(serviceEvents);
        coreModel.detach();
        workThread.quit();
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public ChatHttpClient getHttpClient() {
        return httpClient;
    }

    public VoiceRoomManager getServiceModel() {
        return serviceModel;
    }

    public ChatRoomManager getPresenceModel() {
        return presenceModel;
    }

    public AppDialogController getGroupModel() {
        return groupModel;
    }

    public LoginModel getCoreModel() {
        return coreModel;
    }

    public UserManager getContactModel() {
        return contactModel;
    }

    public UserService getSearchModel() {
        return searchModel;
    }

    public ImMessageManager getFriendModel() {
        return friendModel;
    }

    public FollowManager getFollowManager() {
        return followManager;
    }

    public NotificationModel getMessageModel() {
        return messageModel;
    }

    public RegisterManager getNotifyModel() {
        return notifyModel;
    }

    public FeedbackReporter getSettingsModel() {
        return settingsModel;
    }

    public UpdateManager getProfileModel() {
        return profileModel;
    }

    /**
     * Leaves the room, stops the floating window and logs out.
     */
    public void stopServices() {
        if (serviceModel != null && serviceModel.hasJoinedChannel()) {
            serviceModel.leaveChannel();
        }
        if (application != null) {
            application.stopService(new Intent(application, FloatWindowService.class));
        }
        if (coreModel != null && LoginStore.getInstance().getUid() != 0) {
            coreModel.release();
        }
    }

    /**
     * Stops everything and marks the quit, so the next start skips the splash delay.
     */
    public void quit(Activity activity) {
        stopServices();
        quitFlag = true;
        activity.finish();
    }

    /**
     * Returns the flag quit set, and clears it.
     */
    public boolean takeQuitFlag() {
        boolean flag = quitFlag;
        quitFlag = false;
        return flag;
    }

    public boolean isNetworkAvailable() {
        if (application == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
