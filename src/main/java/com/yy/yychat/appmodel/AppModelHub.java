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

    private VoiceRoomManager voiceRoomManager;
    private ChatRoomManager chatRoomManager;
    private AppDialogController dialogController;
    private LoginModel loginModel;
    private UserManager userManager;
    private UserService userService;
    private ImMessageManager imMessageManager;
    private FollowManager followManager;
    private NotificationModel notificationModel;
    private RegisterManager registerManager;
    private FeedbackReporter feedbackReporter;
    private UpdateManager updateManager;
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

        loginModel = new LoginModel();
        loginModel.setAccountStore(new AccountInfoDao(connectionSource));
        loginModel.setAccountListener(voiceChannel);

        registerManager = new RegisterManager();
        registerManager.attach(app, workHandler);

        userManager = new UserManager();
        userManager.setRepository(userRepository);
        userManager.attach(app, workHandler);

        userService = new UserService();
        userService.setService(httpClient);
        userService.setUserRepository(userRepository);
        userService.attach(app, workHandler);

        MyRoomManager.INSTANCE.init(app, userRepository, httpClient);

        chatRoomManager = new ChatRoomManager();
        chatRoomManager.setApiClient(httpClient);
        chatRoomManager.attach(app, workHandler);

        voiceRoomManager = new VoiceRoomManager();
        voiceRoomManager.setRequestClient(httpClient);
        voiceRoomManager.setUserRepository(userRepository);
        voiceRoomManager.setChannelSender(serviceChannel);
        voiceRoomManager.setVoiceChannel(voiceChannel);
        voiceRoomManager.initWithHandlers(app, workHandler, mainHandler);

        NotifySettings settings = new NotifySettings(app);

        followManager = new FollowManager();
        followManager.setCache(new FollowCache(app));
        followManager.setRepository(userRepository);
        followManager.initProtocol(serviceChannel);
        followManager.attach(app, workHandler);

        imMessageManager = new ImMessageManager();
        imMessageManager.setRepository(new ChatMessageStore(connectionSource));
        imMessageManager.setFollowManager(followManager);
        imMessageManager.setSettings(settings);
        imMessageManager.initMessageHandler(serviceChannel);
        imMessageManager.attach(app, workHandler);

        notificationModel = new NotificationModel();
        notificationModel.setNotifier(settings);
        // on the main thread: its providers read the models' state that the bus changes there
        notificationModel.attach(app, mainHandler);
        imSource = new ImMessageSource(notificationModel);
        followSource = new FollowMessageSource(notificationModel);
        notificationModel.registerKey(imSource);
        notificationModel.registerKey(followSource);

        dialogController = new AppDialogController();
        dialogController.attach(app, mainHandler);

        feedbackReporter = new FeedbackReporter();
        feedbackReporter.attach(app, workHandler);

        updateManager = new UpdateManager();
        updateManager.attach(app, workHandler);

        // last: it may log in at once with the saved account, and every listener is now registered
        loginModel.init(app, workHandler, mainHandler);
        Logger.info(this, "app models ready");
    }

    /** Takes the models of an earlier init off the bus and the SDK (a new Application replaces the old one). */
    private void release() {
        Object[] models = {voiceRoomManager, chatRoomManager, dialogController, loginModel, userManager, userService,
                imMessageManager, followManager, notificationModel, registerManager, feedbackReporter, updateManager,
                imSource, followSource};
        for (Object model : models) {
            EventBus.INSTANCE.unregister(model);
        }
        // the SDK outlives the models: stop its events reaching the old ones
        SdkFacade.getInstance().getSessionApi().revoke(serviceEvents);
        loginModel.detach();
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

    public VoiceRoomManager getVoiceRoomManager() {
        return voiceRoomManager;
    }

    public ChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    public AppDialogController getDialogController() {
        return dialogController;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public UserService getUserService() {
        return userService;
    }

    public ImMessageManager getImMessageManager() {
        return imMessageManager;
    }

    public FollowManager getFollowManager() {
        return followManager;
    }

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public RegisterManager getRegisterManager() {
        return registerManager;
    }

    public FeedbackReporter getFeedbackReporter() {
        return feedbackReporter;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * Leaves the room, stops the floating window and logs out.
     */
    public void stopServices() {
        if (voiceRoomManager != null && voiceRoomManager.hasJoinedChannel()) {
            voiceRoomManager.leaveChannel();
        }
        if (application != null) {
            application.stopService(new Intent(application, FloatWindowService.class));
        }
        if (loginModel != null && LoginStore.getInstance().getUid() != 0) {
            loginModel.release();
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
