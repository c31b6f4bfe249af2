/*
 * Performs the user's profile and album operations as requests through ChatHttpClient and reports
 * each outcome as an EventBus callback. Album uploads go one photo at a time: each upload's reply
 * starts the next and counts failures, and once the list is exhausted the successful file URLs are
 * posted together. Profile changes and user creation cache the returned user in UserRepository.
 * Head changes and user creation first upload an image, then use the returned URL in a second
 * request. setService and setUserRepository must be called before any request.
 */
package com.yy.yychat.appmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.androidlib.util.device.PhoneUtils;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.BaseModel;
import com.yy.yychat.appmodel.ChatHttpClient.ResultCallback;
import com.yy.yychat.appmodel.callback.AlbumCallbacks.DeletePhotoCallback;
import com.yy.yychat.appmodel.callback.AlbumCallbacks.GetAlbumCallback;
import com.yy.yychat.appmodel.callback.AlbumCallbacks.UploadAlbumCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.CreateUserCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.HeadCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.ModifyUserCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.UserCallback;
import com.yy.yychat.appmodel.domain.PhotoUpload;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.Data;
import com.yy.yychat.appmodel.jsonresult.PictureListResult;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.UploadListResult;
import com.yy.yychat.appmodel.jsonresult.UserResult;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.appmodel.repository.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("UseSparseArrays")
public final class UserService extends BaseModel {

    /**
     * Holds cached users; changeUserData announces the cached copy of the current user when a
     * change fails.
     */
    private UserRepository userRepository;

    private ChatHttpClient service;

    @Override
    public void attach(Application app, Handler handler) {
        super.attach(app, handler);
    }

    public void uploadPhotos(List<String> photos) {
        List<PhotoUpload> uploadedPhotos = new ArrayList<PhotoUpload>();
        // Starts at index 0 with no failures; each photo's reply calls onPhotoUploadFinished,
        // which either uploads the next photo or finishes.
        uploadPhotosRecursive(photos, uploadedPhotos, 0, 0);
    }

    private void onPhotoUploadFinished(List<String> photos, List<PhotoUpload> uploadedPhotos, int nextIndex, int fails) {
        // all upload done
        if (nextIndex >= photos.size()) {
            // onUploadAlbumFail fires when nothing was uploaded, and the post below is skipped.
            if (uploadedPhotos.size() == 0) {
                EventBus.INSTANCE.getCallback(UploadAlbumCallback.class).onUploadAlbumFail(fails);
                return;
            }
            // For example, with three photos where the second fails, two URLs are posted and 1 is
            // carried as the failure count into AlbumUploadCallback.
            List<String> fileUrls = new ArrayList<String>();
            for (PhotoUpload photo : uploadedPhotos) {
                fileUrls.add(photo.fileUrl);
            }
            // The uploadedPhotos list is handed over so AlbumUploadCallback can add its size to
            // the failures if this post fails.
            service.post(
                    new AlbumUploadCallback(this, fails, uploadedPhotos),
                    new DataResultTypeReference(this),
                    "uploadPic",
                    "photo", fileUrls);
        } else {
            uploadPhotosRecursive(photos, uploadedPhotos, nextIndex, fails);
        }
    }

    /**
     * Uploads only photos[index]; index, fails and the shared uploadedPhotos list carry the
     * progress into the callback, so only one upload is in flight at a time.
     */
    private void uploadPhotosRecursive(final List<String> photos, final List<PhotoUpload> uploadedPhotos, final int index, final int fails) {
        List<String> photoToUpload = new ArrayList<String>();
        photoToUpload.add(photos.get(index));

        service.uploadFiles(new ResultCallback<UploadListResult>() {
            @Override
            public void onResult(Result<UploadListResult> result) {
                if (result.isSuccess()) {
                    Logger.verbose(this, "upload file" + index + " success");
                    List<PhotoUpload> uploadResult = result.getData().list;
                    // A successful reply still counts as a failure when its list is null or empty,
                    // or when the first entry's uploadOk is not 1.
                    if (uploadResult == null || uploadResult.size() <= 0 || uploadResult.get(0).uploadOk != 1) {
                        onPhotoUploadFinished(photos, uploadedPhotos, index + 1, fails + 1);
                    } else {
                        uploadedPhotos.add(uploadResult.get(0));
                        onPhotoUploadFinished(photos, uploadedPhotos, index + 1, fails);
                    }
                } else {
                    Logger.verbose(this, "upload file" + index + " error");
                    onPhotoUploadFinished(photos, uploadedPhotos, index + 1, fails + 1);
                }
            }
        }, photoToUpload);
    }

    public void changeHead(final String filePath) {
        service.uploadFiles(
                new ResultCallback<UploadListResult>() {
                    @Override
                    public void onResult(Result<UploadListResult> result) {
                        // Success needs both a successful result and uploadOk of 1 on the first
                        // uploaded entry.
                        if (result.isSuccess() && result.getData().list.get(0).uploadOk == 1) {
                            String fileUrl = result.getData().list.get(0).fileUrl;
                            Logger.verbose(UserService.this, "imageurl:" + fileUrl);
                            // The head URL is saved through changeUserData, which reports its own
                            // ModifyUserCallback events; onChangeHeadSuccess below fires without
                            // waiting for that reply.
                            changeUserData("headReview", fileUrl);
                            EventBus.INSTANCE.getCallback(HeadCallback.class).onChangeHeadSuccess(fileUrl);
                        } else {
                            EventBus.INSTANCE.getCallback(HeadCallback.class).onChangeHeadFailed();
                        }
                    }
                },
                Arrays.asList(filePath));
    }

    /**
     * changes are name/value pairs, e.g. "headReview", url. The cast passes them as one array
     * after the method name, which the client spreads into the pairs.
     */
    public void changeUserData(String... changes) {
        // On success the returned user is cached, pushed to MyRoomManager and announced; on
        // failure the cached copy of the current user is announced instead, along with the server
        // message.
        service.post(new ResultCallback<UserResult>() {
                    @Override
                    public void onResult(Result<UserResult> result) {
                        if (result.isSuccess()) {
                            User user = result.getData().user;
                            userRepository.cacheUser(user);
                            MyRoomManager.INSTANCE.updateRoomUser(user);
                            EventBus.INSTANCE.getCallback(UserCallback.class).onUser(user);
                            EventBus.INSTANCE.getCallback(ModifyUserCallback.class).onModifyUserSuccess(user);
                        } else {
                            EventBus.INSTANCE.getCallback(UserCallback.class).onUser(userRepository.getCachedUser(MyRoomManager.getMyUid()));
                            EventBus.INSTANCE.getCallback(ModifyUserCallback.class).onModifyUserFail(result.getData().getMessage());
                        }
            }
        },
                new TypeReference<Result<UserResult>>() {},
                "changeUserData", (Object[]) changes
        );
    }

    public void getHistoryPics(final int uid) {
        service.post(
                new ResultCallback<PictureListResult>() {
                    @Override
                    public void onResult(Result<PictureListResult> result) {
                        // A failed request and a successful one with a null list both end in
                        // onGetAlbumFail.
                        if (result.isSuccess()) {
                            List<Picture> pics = result.getData().list;
                            if (pics != null) {
                                // The same uid sent as the request parameter is passed back with
                                // the pictures.
                                EventBus.INSTANCE.getCallback(GetAlbumCallback.class).onGetAlbumSuccess(uid, pics);
                                return;
                            }
                        }
                        EventBus.INSTANCE.getCallback(GetAlbumCallback.class).onGetAlbumFail();
                    }
                },
                new TypeReference<Result<PictureListResult>>() {},
                "getHistoryPic", "uid", uid
        );
    }

    public void createUser(final User newUser) {
        service.uploadFiles(
                new ResultCallback<UploadListResult>() {
                    @Override
                    public void onResult(Result<UploadListResult> result) {
                        // newUser.headReview first holds the path handed to uploadFiles, and is
                        // then replaced by the uploaded file's URL.
                        if (result.isSuccess() && result.getData().list.get(0).uploadOk == 1) {
                            newUser.uid = MyRoomManager.getMyUid();
                            newUser.headReview = result.getData().list.get(0).fileUrl;
                            // age is derived from birth through ageFromBirth before the create
                            // request is built.
                            newUser.age = newUser.ageFromBirth();

                            // The create request runs only after the head upload succeeds; its
                            // phone field is read from the device, and explain is sent empty.
                            service.post(
                                    new ResultCallback<UserResult>() {
                                        @Override
                                        public void onResult(Result<UserResult> result) {
                                            if (result.isSuccess()) {
                                                // Only the cache is updated here; unlike
                                                // changeUserData, no UserCallback event or
                                                // MyRoomManager update follows.
                                                userRepository.cacheUser(result.getData().user);
                                                EventBus.INSTANCE.getCallback(CreateUserCallback.class).onCreateUserSuccess();
                                            } else {
                                                EventBus.INSTANCE.getCallback(CreateUserCallback.class).onCreateUserFailed(result.getData().getMessage());
                                            }
                                        }
                                    },
                                    new TypeReference<Result<UserResult>>() {},
                                    "createUser",
                                    "userName", newUser.userName,
                                    "phone", PhoneUtils.getPhoneNumber(getApplication()),
                                    "sex", newUser.sex,
                                    "birth", newUser.birth,
                                    "explain", "",
                                    "headReview", newUser.headReview
                            );
                        } else {
                            Logger.verbose(this, "upload file error");
                            // An upload failure is reported with the upload result's message, and
                            // the create request is never sent.
                            EventBus.INSTANCE.getCallback(CreateUserCallback.class).onCreateUserFailed(result.getData().getMessage());
                        }
                    }
                },
                Arrays.asList(newUser.headReview));
    }

    public void deletePhotos(List<String> photos) {
        // Sends the whole photo list as one value under the photo key, as uploadPic does, and
        // reports only success or failure.
        service.post(
                new ResultCallback<Data>() {
                    @Override
                    public void onResult(Result<Data> result) {
                        if (result.isSuccess()) {
                            EventBus.INSTANCE.getCallback(DeletePhotoCallback.class).onDeletePhotoSuccess();
                        } else {
                            EventBus.INSTANCE.getCallback(DeletePhotoCallback.class).onDeletePhotoFail();
                        }
                    }
                },
                new TypeReference<Result<Data>>() {
                },
                "deletePic",
                "photo", photos
        );
    }

    /**
     * Must be set before any upload or post, since every request goes through this client.
     */
    public void setService(ChatHttpClient service) {
        this.service = service;
    }

    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }
}
