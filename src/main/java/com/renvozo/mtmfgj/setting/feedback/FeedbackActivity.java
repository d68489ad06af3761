/*
 * Runs a feedback chat screen that lists messages between the user (role 0) and customer service
 * (role 1), sends text and images, and keeps a database copy of the chats for signed-in users. On
 * create, the list is seeded from the database or from pending image records, then refreshChats
 * fetches the full history from the server and posts it to uiHandler, which adds a welcome line or
 * product report tip and hands it to ChatAdapter. The activity's chats list is the one store that
 * the adapter, the EventBus subscriber and the send paths all read and change, and each change is
 * followed by a notify. Image uploads report back as Chat events whose upload state (0, 1, 2)
 * decides how a row is drawn. Input starting with certain prefixes is routed to token display or
 * environment commands instead of being sent as feedback.
 */
package com.renvozo.mtmfgj.setting.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.file.SdCardUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.bean.Chat;
import com.renvozo.makeupcore.bean.ChatFiled;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.util.UserInfoChangedEvent;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.config.FeedbackSettings;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.util.SoftInputResizer;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.CroutonUtils;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.api.FeedbackInfo;
import com.renvozo.mtmfgj.api.SuggestApi;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.push.PushProtocol;
import com.renvozo.mtmfgj.push.outerpush.OuterPushCache;
import com.renvozo.mtmfgj.push.outerpush.OuterPushManager;
import com.renvozo.mtmfgj.setting.environment.EnvironmentSetting;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackImageSender;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackReporter;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackRequestInfo;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackTextCodec;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackTimeFormat;
import com.renvozo.pushkit.sdk.MeituPush;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 反馈、意见主界面
 */
public class FeedbackActivity extends MTBaseActivity implements View.OnClickListener, BigPictureFragment.BigPictureListener {
    private static final String TAG = FeedbackActivity.class.getName();

    private MDTopBarView topBar; // 顶部栏

    private RecyclerView chatList;
    private MTSwipeRefreshLayout refreshLayout;
    private ChatAdapter chatAdapter;

    private EditText contactEdit;
    private EditText messageEdit;
    private ImageView selectPicView;
    private Button sendButton;

    private View transparentView; // 用于键盘弹出后获取焦点的透明图层
    private RelativeLayout contactBar; // 联系方式输入条
    /**
     * Request code shared by the picture picker and the picture send screen, so one branch of
     * onActivityResult handles both results.
     */
    private final int requestPicture = 101;

    private View contentView;

    private RequestOptions picOptions;

    /**
     * Backing list for the chat RecyclerView; ChatAdapter is an inner class and reads and mutates
     * this field directly, not a copy.
     */
    private List<Chat> chats = new ArrayList<Chat>();
    private InputMethodManager inputMethodManager = null;
    private String from; // 进入反馈页面的地点，记录用

    private FragmentTransaction fragmentTransaction;
    private BigPictureFragment bigPicFragment;

    /**
     * The limit is checked against the trimmed text length in the message TextWatcher.
     */
    private final int maxWordCount = 500; // 意见输入的最大长度
    private boolean keyboardVisible = false;
    /**
     * True while the next loaded result should replace the list instead of being prepended to it;
     * refreshChats, onCreate and onNewIntent set it, and uiHandler clears it after the first
     * delivery.
     */
    private boolean firstLoad = true;
    private boolean contactEmpty = false; // 联系方式是否为空的标志
    /**
     * Set when returning from a picker so onResume skips the no-network notice for that one
     * resume.
     */
    private boolean pickingPhoto = false;
    private ChatEventSubscriber busSubscriber = new ChatEventSubscriber();
    /**
     * Stays 0 unless the intent carried a product id whose product could be found, so a positive
     * value implies product is non-null.
     */
    private Long productId;
    private Product product;
    /**
     * Set once a product-specific auto reply has been added; after that, a reload shows the
     * welcome line instead of the report tip.
     */
    private boolean replyAppended = false;

    /**
     * Message codes for uiHandler: a loaded list arrives in msg.obj, a load error carries nothing.
     */
    private static final int msgChatsLoaded = 1;
    private static final int msgLoadError = 7;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The loaded list gets one synthetic service line before it reaches the adapter:
                // for a product feedback that has not yet been answered, the report tip is
                // appended at the end; otherwise the welcome line goes first.
                case msgChatsLoaded:
                    refreshLayout.setRefreshing(false);
                    ArrayList<Chat> msgChats = (ArrayList<Chat>) msg.obj;

                    if (productId > 0L && !replyAppended) {
                        // Math.max(0, size) is simply size, so the tip lands after every loaded
                        // chat.
                        msgChats.add(Math.max(0, msgChats.size()), createReportTip());
                    } else {
                        msgChats.add(0, createWelcome());
                    }

                    if (null != chatAdapter) {
                        // With firstLoad true this replaces the list; later deliveries are
                        // prepended in front of existing items by setChats.
                        chatAdapter.setChats(msgChats, firstLoad);
                    }

                    if (firstLoad) {
                        firstLoad = false;
                    }

                    scrollToBottom();

                    break;
                case msgLoadError:
                    // Only stops the spinner and redraws; the current list is kept as is.
                    refreshLayout.setRefreshing(false);

                    chatAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Registered on the default EventBus in onCreate and unregistered in onDestroy; both handlers
     * run on the main thread.
     */
    private class ChatEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(UserInfoChangedEvent event) {
            // Clears the pending-feedback flag before re-fetching, so a later head load in
            // loadChats does not fire the feedback push again.
            ModularPaths.setFeedbackPending(false);

            SuggestApi suggestApi = new SuggestApi();
            // Passing -1 asks for the same full list that a head load in loadChats requests; only
            // replies newer than what is shown get added.
            suggestApi.fetchSuggestions(-1.0F, new DialogRequestCallback<Chat>() {
                @Override
                public void onResultListMain(int statusCode, @NonNull ArrayList<Chat> results) {

                    //更新本地反馈回复的list
                    try {
                        if (results != null) {
                            List<Chat> list = results;
                            //排序
                            Collections.sort(list, chatComparator);

                            // Highest known server id: the last non-zero id in the visible list,
                            // or -1 when every item is local (id 0).
                            float id = getLastChatId(chats);

                            // Walks back from the newest reply while items are service replies
                            // newer than the last known id; start ends at the oldest such item.
                            // Example with sorted ids 1 (user), 2 (service), 3 (service) and last
                            // known id 2: index 2 passes and sets start to 2, index 1 has id 2 and
                            // stops, so only id 3 is appended. If nothing qualifies, start stays
                            // at size and nothing is added.
                            int start = list.size();
                            for (int i = list.size() - 1; i >= 0; i--) {
                                Chat chat = list.get(i);
                                if (chat.getRole() == 0 || (null != chat.getId() && chat.getId() <= id)) {
                                    break;
                                }
                                start = i;
                            }
                            for (int i = start; i < list.size(); i++) {
                                chatAdapter.addChat(list.get(i));
                            }
                            scrollToBottom();
                        }
                    } catch (Exception e) {
                        Debug.e(TAG, ">>>read newest feedback reply error");
                        Debug.printStackTrace(e);
                    }
                }

                @Override
                public void onApiErrorMain(ErrorBean error) {
                    super.onApiErrorMain(error);
                }

                @Override
                public void onParsedList(int statusCode, @NonNull ArrayList<Chat> results) {
                    //更新本地反馈list
                    if (results != null) {
                        //说明session有效,更新本地数据库
                        if (UserCenterBridge.accountIsSessionValid()) {
                            try {
                                MakeupDaoManager.replaceChats(results, UserCenterBridge.getOldAccountUid());
                            } catch (Exception e) {
                                Debug.e(TAG, ">>>DBUserHelper add chat list error");
                                Debug.printStackTrace(e);
                            }
                        }
                    }
                }

                @Override
                public void onException(APIException e) {
                    super.onException(e);
                }

            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final Chat chat) {

            // 0-表示要添加， 1-上传中， 2-上传结束
            int uploadStat = BoxingUtil.intOrDefault(chat.getUploadState(), 0);
            if (uploadStat == 1) {
                // State 1 means the upload has started; the event's own Chat becomes the
                // in-progress row.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatAdapter != null) {
                            chatAdapter.addChat(chat);
                        }
                    }
                });
            } else if (uploadStat == 2) {
                // false-成功 ； true-失败
                boolean isChatFail = BoxingUtil.booleanOrDefault(chat.getChatFail(), false);
                if (isChatFail) {
                    String content = chat.getContent(); // 图片上传失败，显示上传的路径本地路径

                    // For a failed upload the content is still the local path, so the row added at
                    // state 1 is found by that path and marked failed and finished.
                    Chat c = findChat(content, isChatFail);
                    // When the event carries the same object that is already in the list, its
                    // flags are already current and nothing is copied.
                    if (c != null && chat != c) {
                        c.setChatFail(true);
                        c.setUploadState(2);
                    }

                    ToastUtil.showRes(R.string.error_network);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    String content = chat.getContent();
                    // With chatFail false, findChat also inserts an auto reply right after the
                    // matched row, so a successful image upload gets an answer in the list.
                    Chat c = findChat(content, isChatFail); // 图片上传成功，显示上传成功的url

                    if (c != null && chat != c) {
                        c.setChatFail(false);
                        c.setUploadState(2);

                        // The existing row takes over the server's content, time and id; a missing
                        // id becomes 0, which getLastChatId then skips.
                        c.setContent(chat.getContent());
                        c.setTime(chat.getTime());
                        c.setId(BoxingUtil.floatOrDefault(chat.getId(), 0f));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });

                    scrollToBottom();
                }
            }
        }
    }

    /**
     * 消息聊天适配器类
     */
    class ChatAdapter extends BaseListAdapter<Chat> {

        /**
         * View types returned by getItemViewType and mapped to layouts in getLayoutRes; picture
         * rows reuse the right-hand text layout and switch views in bindPicItem.
         */
        private final int VIEW_TYPE_COUNT = 4;
        private final int VIEW_TYPE_LEFT = 0;
        private final int VIEW_TYPE_RIGHT = 1;
        private final int VIEW_TYPE_PIC = 2;
        private final int VIEW_TYPE_EMPTY = 3;

        public ChatAdapter(List<Chat> data) {
            super(data);
        }

        private void bindPicItem(ViewHolder vh, final Chat chat) {
            CircleImageView img = (CircleImageView) vh.getView(R.id.img_chat_pic);
            if (img != null) {
                // Corner radius given in dp and converted to pixels for the current screen
                // density.
                img.setRadius(DensityUtil.dpToPx(11.0F));

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigPic(chat);
                    }
                });
            }

            boolean chatFail = BoxingUtil.booleanOrDefault(chat.getChatFail(), false);
            // Unlike the event handler, a missing upload state defaults to 2 (finished) here, so
            // rows loaded from the server draw as completed.
            int uploadStat = BoxingUtil.intOrDefault(chat.getUploadState(), 2);

            vh.getView(R.id.rlayout_chat_pic).setVisibility(View.VISIBLE);
            vh.getView(R.id.label_chat_content).setVisibility(View.GONE);

            View maskView = vh.getView(R.id.rlayout_chat_pic_mask);

            // 0-表示要添加， 1-上传中， 2-上传结束
            if (uploadStat == 1) // 上传状态为进行中
            {
                if (null != maskView) {
                    maskView.setVisibility(View.VISIBLE);
                }

                String path = chat.getContent();
                Debug.debug("Test", "展示【正在发送中】的图片路径： " + path);
                GlideLoader.from(img).loadPath(path, picOptions);
            } else {
                if (null != maskView) {
                    maskView.setVisibility(View.GONE);
                }

                if (!chatFail) {
                    String path = chat.getContent();
                    Debug.debug("Test", "展示的图片路径： " + path);

                    // A successfully sent picture is loaded through the generic model overload;
                    // failed ones still point at a local file and use loadPath.
                    GlideLoader.from(img).load((Object) path, picOptions);

                } else {
                    String path = chat.getContent();
                    Debug.debug("Test", "展示的图片路径： " + path);

                    GlideLoader.from(img).loadPath(path, picOptions);
                }
            }
        }

        /**
         * Returns the id of the oldest shown chat, or 0 when the list is empty or its first item
         * has no id; loadChats uses it only for non-head loads.
         */
        public float getFirstChatId() {

            if (chats != null && chats.size() > 0) {
                Chat c = chats.get(0);
                Float firstId = c.getId();
                if (firstId != null) {
                    return firstId.floatValue();
                }
            }

            return 0;
        }

        @Override
        public int getLayoutRes(int viewType) {

            // Default layout for any unexpected view type.
            int layoutId = R.layout.chat_list_item_right;

            if (viewType == VIEW_TYPE_LEFT) {
                layoutId = R.layout.chat_list_item_left;
            } else if (viewType == VIEW_TYPE_RIGHT) {
                layoutId = R.layout.chat_list_item_right;
            } else if (viewType == VIEW_TYPE_PIC) {
                layoutId = R.layout.chat_list_item_right;
            } else if (viewType == VIEW_TYPE_EMPTY) {
                layoutId = R.layout.chat_list_item_empty;
            }

            return layoutId;
        }

        @Override
        public void bindView(ViewHolder vh, final int position, final Chat chat) {

            int viewType = getItemViewType(position);

            // An empty row stands for a failed picture whose local file is gone, so its pending
            // record is deleted from the database when the row is bound.
            if (viewType == VIEW_TYPE_EMPTY) {
                MakeupDaoManager.deleteChatFiledsByPath(chat.getContent());
            } else {
                TextView tv_time = vh.getTextView(R.id.label_send_time);
                // Local and synthetic chats carry an empty time, which hides the timestamp row.
                if (TextUtils.isEmpty(chat.getTime())) {
                    tv_time.setVisibility(View.GONE);
                } else {
                    tv_time.setVisibility(View.VISIBLE);

                    // Today's messages show only the time, older ones the date.
                    if (FeedbackTimeFormat.isToday(chat.getTime())) {
                        tv_time.setText(FeedbackTimeFormat.formatTime(chat.getTime()));
                    } else {
                        tv_time.setText(FeedbackTimeFormat.formatDate(chat.getTime()));
                    }
                }

                ImageView progressView = vh.getImageView(R.id.progress);
                if (progressView != null) {
                    // Rows whose layout has a progress image start its frame animation on every
                    // bind.
                    AnimationDrawable animProgress = (AnimationDrawable) progressView.getBackground();
                    if (animProgress != null) {
                        animProgress.start();
                    }
                }

                bindSendError(vh, chat); // 绑定状态出错的提示

                if (viewType == VIEW_TYPE_PIC) // 图片的绑定
                {
                    bindPicItem(vh, chat);
                } else // 文字的绑定
                {
                    // Text is stored encoded by FeedbackTextCodec.encode in sendFeedback and
                    // decoded here for display.
                    vh.setText(R.id.label_chat_content, FeedbackTextCodec.decode(chat.getContent()));
                }
            }
        }

        /**
         * 绑定状态出错的提示
         *
         * @param vh
         * @param chat
         */
        public void bindSendError(ViewHolder vh, final Chat chat) {
            View view_error = vh.getView(R.id.imgbtn_chat_send_error);
            if (view_error != null)
            {
                // A null fail flag counts as success; INVISIBLE keeps the icon's space so row
                // widths do not shift.
                if (null != chat.getChatFail() && chat.getChatFail()) {
                    view_error.setVisibility(View.VISIBLE);
                } else {
                    view_error.setVisibility(View.INVISIBLE);
                }

                // Content and image flag are captured at bind time for the resend dialog below.
                final String content = chat.getContent();
                final int hasImage = BoxingUtil.intOrDefault(chat.getHasimg(), 0);

                view_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new CommonAlertDialog.Builder(FeedbackActivity.this).setMessageRes(R.string.alert_send_msg_error).setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Anonymous users must fill in a contact before a resend,
                                        // the same rule as for a first send.
                                        if (true == isContactMissing()) {
                                            showAlert(getString(R.string.alert_empty_contact));
                                        } else {
                                            // The failed row is removed before resending; the
                                            // resend adds a new row through the normal send path.
                                            chats.remove(chat);

                                            if (hasImage == 1) {
                                                // A failed picture is resent only if its file still
                                                // exists; otherwise its pending record is dropped.
                                                if (FileUtil2.isFileExist(content)) {
                                                    sendImage(content);
                                                } else {
                                                    MakeupDaoManager.deleteChatFiledsByPath(content);
                                                }
                                            } else {
                                                // Text is resent with the saved contact, not the one
                                                // currently in the contact field.
                                                sendMessage(content, ModularPaths.getSavedContact());
                                            }
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).create().show();
                    }
                });
            }
        }

        public void addChat(Chat chat) {
            if (chats == null) {
                chats = new ArrayList<Chat>();
            }

            // Appends at the end, which is where the newest message belongs since lists are sorted
            // by ascending id.
            chats.add(chat);

            notifyDataSetChanged();
        }

        /**
         * 添加反馈回复的list
         *
         * @param list
         * @param rHead 列表是否为反馈模块重头开始加载
         */
        public void setChats(List<Chat> list, boolean rHead) {
            if (chats == null) {
                chats = new ArrayList<Chat>();
            }

            if (rHead) {
                chats.clear();
            }

            if (list != null && list.size() > 0) {
                List<Chat> temp = new ArrayList<Chat>();
                temp.addAll(chats);

                chats.clear();
                chats.addAll(list);
                chats.addAll(temp);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return chats == null ? 0 : chats.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids change when rows are inserted or
            // removed.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // 0-客服， 1-用户文字, 2-图片, 3-本地文件已不存在的失败图片

            Chat chat = chats.get(position);
            // Service replies (role 1) are always left-hand text, whatever their image flag.
            if (BoxingUtil.intOrZero(chat.getRole()) == 1)
            {
                return VIEW_TYPE_LEFT;
            } else if (BoxingUtil.intOrZero(chats.get(position).getHasimg()) == 1) {
                // A picture is shown as the empty placeholder only when it failed and its local
                // file no longer exists.
                if (BoxingUtil.booleanOrFalse(chat.getChatFail()) && !FileUtil2.isFileExist(chat.getContent())) {
                    return VIEW_TYPE_EMPTY;
                } else {
                    return VIEW_TYPE_PIC;
                }
            } else {
                return VIEW_TYPE_RIGHT;
            }
        }

    }

    /**
     * 从列表末尾向前查找第一个id不为0的Chat
     *
     * @return -1 表示没有相关的Chat, 否则为该Chat的id
     */
    private float getLastChatId(List<Chat> list) {
        // Returns the last non-zero id scanning from the end, or -1 when no such chat exists; the
        // subscriber compares server ids against it.
        Float lastId = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Chat chat = list.get(i);
            if (chat.getId() != 0) {
                lastId = chat.getId();
                break;
            }
        }

        return lastId != null ? lastId : -1;
    }

    /**
     * Sorts chats by ascending id; a null chat or null id compares as equal, so those items keep
     * their place relative to their neighbours under the stable sort.
     */
    Comparator<Chat> chatComparator = new Comparator() {
        public int compareChats(Chat first, Chat second) {
            int order = 0;
            if (first != null && second != null) {
                if (first.getId() == null || second.getId() == null) {
                    return order;
                }

                // The sign of the float difference gives the order, e.g. ids 3.0 and 2.5 give 0.5,
                // so the first sorts after the second.
                float distance = first.getId() - second.getId();
                if (distance > 0) {
                    order = 1;
                } else if (distance < 0) {
                    order = -1;
                }
            }

            return order;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The comparator is declared raw, so this bridge casts both arguments to Chat.
            return compareChats((Chat) o1, (Chat) o2);
        }
    };

    /**
     * 环境切换指令的回调
     */
    EnvironmentSetting.Callback environmentCallback = new EnvironmentSetting.Callback() {
        // Called before an environment switch begins; feedback settings stay disabled from this
        // point.
        @Override
        public void onPrepare() {
            FeedbackSettings.setEnabled(false);
        }

        @Override
        public void onError(final String message) {
            // Callback methods may run off the main thread, so UI work is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(message);
                }
            });
        }

        @Override
        public void onSwitched() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addChat(createEnvReply());
                }
            });
        }
    };

    /**
     * activity的按钮点击监听
     */
    @Override
    public void onClick(View v) {

        // Clicks within 300 ms of the previous one are dropped.
        if (isFastClick(300L)) // 防止按钮连续点
        {
            return;
        }

        if (v.getId() == MDTopBarView.leftViewId) {
            finish();
        } else {
            switch (v.getId()) {
                case R.id.img_select_pic:

                    // Anonymous users must enter a contact before they may pick a picture.
                    if (true == isContactMissing()) {
                        showAlert(getString(R.string.alert_empty_contact));
                    } else {
                        pickPicture();
                    }
                    break;

                case R.id.btn_send_message:
                    // 发送token信息
                    if (startsWithCommand("mttoken:")) {
                        sendTokenInfo();
                    }
                    // 发送命令
                    else if (isSecretCommand() || isTestCommand()) {
                        sendDiagnosticText();
                    }
                    // 发送反馈消息
                    else {
                        sendFeedback();
                    }
                    break;

            }
        }
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * 创建关于显示输入法的布局调整辅助类
     */
    ViewTreeObserver.OnGlobalLayoutListener
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // Keyboard detection: the visible window frame is compared with the full root view
            // height. Example: a root of 2000 px and a visible frame of 1200 px differ by 800,
            // more than 2000/4 = 500, so the keyboard counts as shown.
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);

            int screenHeight = r.bottom - r.top;
            int realHeight = contentView.getRootView().getHeight();

            if ((realHeight - screenHeight) > (realHeight / 4)) {
                keyboardVisible = true;
            } else {
                keyboardVisible = false;
            }

            if (keyboardVisible) {
                // The transparent layer only appears while the keyboard is up, so a tap on it
                // hides the keyboard; it is hidden again once the keyboard closes.
                transparentView.setVisibility(View.VISIBLE);
                scrollToBottom();

            } else {
                transparentView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 初始化键盘弹出的布局变化监听
     */
    private void initLayoutAdjustListener() {
        // Needs setContentView to have run; the first child of the content frame is the inflated
        // layout, and onDestroy removes the listener from it.
        contentView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void sendImage(String path) {
        String contact = contactEdit.getText().toString().trim();

        // Only anonymous users' contacts are kept; signed-in users are identified by their
        // account.
        if (!UserCenterBridge.accountIsSessionValid() && !TextUtils.isEmpty(contact)) {
            // 若为匿名用户填写了手机号码，需要记录下来。
            ModularPaths.saveContact(contact);
        }

        Chat chat = new Chat();
        chat.setRole(0);
        chat.setTime("");
        chat.setId(0.0f);
        chat.setChatFail(false);
        chat.setHasimg(1);
        chat.setContent(path);
        // State 0 means the chat is about to be added; this method does not add it to the list
        // itself, so picture rows appear when a state 1 event reaches the subscriber.
        chat.setUploadState(0); // 添加到列表

        FeedbackImageSender.send(path, contact, chat, productId);
    }

    /**
     * 发送信息给服务器
     *
     * @param msg
     */
    private void sendMessage(final String msg, final String contact) {

        // Offline sends are not queued: the text becomes a failed row that the user can resend
        // from the error icon.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            addLocalMessage(msg);

            if (!UserCenterBridge.accountIsSessionValid()) {
                if (!TextUtils.isEmpty(contact)) {
                    ModularPaths.saveContact(contact);
                }
            }

            showNoNetwork();
        } else {
            FeedbackInfo feedback = new FeedbackInfo();

            // Fills in device details before content and contact are set.
            feedback.fillDeviceInfo(); // 填充设备相关信息
            feedback.setContent(msg);

            // Signed-in users are detected here by a positive account uid; their phone and name
            // from the account replace the typed contact.
            if (UserCenterBridge.getAccountUidLong() > 0) {
                String phone = "";
                String username = "";
                AccountUser user = AccountUtils.getAccountUser();
                if (null != user) {
                    phone = user.getPhone();
                    username = user.getName();
                }

                if (!TextUtils.isEmpty(phone)) {
                    // 登录用户的手机号码以联系方式的形式发送到服务器
                    feedback.setContact(phone);
                }
                if (!TextUtils.isEmpty(username)) {
                    feedback.setUname(username);
                }
            } else {
                if (!TextUtils.isEmpty(contact)) {
                    feedback.setContact(contact);

                    if (!TextUtils.isEmpty(contact)) {
                        // 若为匿名用户填写了手机号码，需要记录下来。
                        ModularPaths.saveContact(contact);
                    }
                }
            }

            // The request info is set as the log first, then replaced by the product id for
            // product feedback, which also gets label 29.
            feedback.setLog(FeedbackRequestInfo.buildInfo(BaseApplication.getApplication()));
            if (productId > 0) {
                feedback.setLabelId(29);
                feedback.setLog(String.valueOf(productId));
            }

            SuggestApi feedbackAPI = new SuggestApi();
            feedbackAPI.submitSuggestion(feedback, new DialogRequestCallback<Chat>() {
                // On success both the server's copy of the message and an auto reply are appended,
                // and only the user's message is stored in the database.
                private void showSent(int statusCode, @NonNull Chat results) {

                    if (null != results && chatAdapter != null) {
                        Chat chat = results;

                        chatAdapter.addChat(chat);

                        // 当 productId > 0 时，该 productId 为反馈的产品 id
                        chatAdapter.addChat(createAutoReply());
                        scrollToBottom();

                        if (UserCenterBridge.accountIsSessionValid()) {
                            // 存入本地反馈通知
                            try {
                                MakeupDaoManager.insertChat(chat);
                            } catch (Exception e) {
                                Debug.e(TAG, ">>>>DBUserHelper insert chat error ");
                                Debug.printStackTrace(e);
                            }
                        }
                    }
                }

                @Override
                public void onApiErrorMain(ErrorBean error) {
                    super.onApiErrorMain(error);
                    Debug.e(TAG, ">>>>FeedbackAPI postAPIError");

                    // A rejected send leaves a failed local row so it can be resent, and the
                    // dialog must be dismissed explicitly.
                    addLocalMessage(msg);

                    new CommonAlertDialog.Builder(FeedbackActivity.this).setMessageRes(R.string.alert_send_msg_error).setPositiveButton(R.string.alert_know, null).setCancelable(false).create()
                            .show();
                }

                @Override
                public void onExceptionMain(APIException e) {
                    super.onExceptionMain(e);
                    Debug.e(TAG, ">>>>FeedbackAPI postException");

                    if (e != null) {
                        // The exception's error type is shown only when it is not empty; the
                        // failed local row is added in any case.
                        String errorMsg = e.getErrorType();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(errorMsg);
                        }
                    }

                    addLocalMessage(msg);
                }

                @Override
                public void onResultMain(int statusCode, @NonNull Chat results) {
                    showSent(statusCode, results);
                }
            });
        }
    }

    /**
     * Returns false for a null or blank message, so an empty input never matches a command.
     */
    private boolean startsWithCommand(String command) {
        boolean result = false;

        if (messageEdit.getText() != null) {
            String data = messageEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(data)) {
                result = data.startsWith(command);
            }
        }

        return result;
    }

    /**
     * 是否为秘密通道
     *
     * @return
     */
    private boolean isSecretCommand() {
        return startsWithCommand("mtsecret:");
    }

    /**
     * 是否为测试指令
     */
    public boolean isTestCommand() {
        return startsWithCommand("mttest");
    }

    /**
     * 将指令交给环境设置处理
     */
    private void sendDiagnosticText() {
        String text = messageEdit.getText().toString().trim();
        // Commands are passed on only while online, and the input is cleared only when the command
        // was passed on.
        if (NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance())) {
            EnvironmentSetting.getInstance().handleCommand(text, false, environmentCallback);
            messageEdit.setText("");
        } else {
            showNoNetwork();
        }
    }

    /**
     * 验证联系方式和反馈是否为空
     */
    private void sendFeedback() {
        // The entry source is reported before validation, so it is recorded even when the send is
        // then rejected.
        FeedbackReporter.report(from);

        String contact = null;
        // 先验证用户是否为登录模式
        if (false == UserCenterBridge.accountIsSessionValid()) {
            contact = contactEdit.getText().toString().trim();

            if (TextUtils.isEmpty(contact)) {
                showAlert(getString(R.string.alert_empty_contact));
                return;
            }
        }

        // The raw text is encoded first and the encoded result is checked for emptiness, then the
        // input is cleared only after a send was started.
        String text = FeedbackTextCodec.encode(messageEdit.getText().toString());
        if (TextUtils.isEmpty(text)) {
            showAlert(getString(R.string.alert_empty_msg));
        } else {
            sendMessage(text, contact);
            messageEdit.setText("");
        }
    }

    /**
     * 发送token信息的短信展示
     */
    private void sendTokenInfo() {
        // The typed command is echoed as a user row whether or not token info is available.
        Chat chat = new Chat();
        chat.setContent(messageEdit.getText().toString());
        chat.setRole(0);
        chat.setId(0f);
        chat.setTime("");

        chat.setHasimg(0);
        chatAdapter.addChat(chat);

        // The push SDK's token info is read twice; if it is missing, a toast is shown and the
        // input is kept.
        if (null == MeituPush.getTokenInfo(MakeupApplication.getInstance())) {
            ToastUtil.showRes(R.string.feedback_get_token_fail);
        } else {
            chat = new Chat();
            chat.setContent(MeituPush.getTokenInfo(MakeupApplication.getInstance()).toString());
            chat.setRole(1);
            chat.setId(0f);
            chat.setTime("");

            chat.setHasimg(0);
            chatAdapter.addChat(chat);
            messageEdit.setText("");
        }
    }

    /**
     * 设置聊天输出的提示语
     */
    public Chat createWelcome() {
        Chat welcome = new Chat();
        welcome.setContent(getString(R.string.alert_welcome));
        // Role 1 puts the welcome on the service side, the empty time hides its timestamp and id 0
        // keeps it out of getLastChatId.
        welcome.setRole(1);
        welcome.setTime("");
        welcome.setId(0.0f);

        return welcome;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result is handled because onResume runs after this method; it stops
        // onResume from showing the no-network notice.
        pickingPhoto = true;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Request 100 sends the camera photo path to the picture send screen; that
                    // screen returns through requestPicture.
                    openPhotoSend(cameraPhotoPath, "photo_from_camera");
                    break;
                case requestPicture:
                    if (null != data) {
                        // A successful pick clears the flag again, so onResume may still show the
                        // no-network notice after a completed pick.
                        pickingPhoto = false;

                        // The chosen image's path comes back in the "send_path" extra and goes
                        // through the same contact check as the pick button.
                        String path = data.getStringExtra("send_path");

                        if (true == isContactMissing()) {
                            showAlert(getString(R.string.alert_empty_contact));
                        } else {
                            sendImage(path); // 添加本地图片
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开图片发送页面
     */
    private boolean openPhotoSend(String path, String from) {

        boolean result = false;
        // Opens the send screen only if storage is mounted and the file exists; the return value
        // says whether it was started.
        if (SdCardUtil.isMounted() && !TextUtils.isEmpty(path) && (new File(path)).exists()) {
            cameraPhotoPath = path;
            // 添加到feedback的发送图片界面
            Intent intent = new Intent(this, FeedbackPictureSendActivity.class);
            intent.putExtra("ori_path", path); // 原始路径
            intent.putExtra("photo_from", from); // 图片数据的调用来源

            startActivityForResult(intent, requestPicture);

            result = true;
        }

        return result;
    }

    /**
     * 打开图片选择页面
     */
    private void pickPicture() {
        Intent intent = new Intent(this, FeedbackPictureSelectActivity.class);
        startActivityForResult(intent, requestPicture);
    }

    private String cameraPhotoPath = SdCardPaths.FEEDBACK_DIR + "cameraPhoto.feedback";

    /**
     * 显示大图
     *
     * @param chat
     */
    private void showBigPic(Chat chat) {
        if (BoxingUtil.intOrDefault(chat.getHasimg(), 0) == 1) {
            String path = "";
            // Uploading and failed pictures are local files (isAlbum true); a successfully sent
            // picture is shown from its sent content with isAlbum false.
            boolean isAlbum = true;

            boolean chatFail = BoxingUtil.booleanOrDefault(chat.getChatFail(), false);
            int uploadStat = BoxingUtil.intOrDefault(chat.getUploadState(), 2);
            if (uploadStat == 1) {
                path = chat.getContent();
            } else if (!chatFail) { // 发送成功
                isAlbum = false;
                path = chat.getContent();
            } else {
                path = chat.getContent();
            }

            Debug.debug("Test", "大图显示路径：" + path + ", isLocal:" + isAlbum);
            bigPicFragment = new BigPictureFragment();
            bigPicFragment.setImage(path, isAlbum, this);

            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.flayout_big_pic_show, bigPicFragment, BigPictureFragment.TAG);
            // Added to the back stack so the back key closes the big picture before the activity.
            fragmentTransaction.addToBackStack(BigPictureFragment.TAG);
            // Allows the commit after state has been saved, where a plain commit would throw; the
            // transaction may be lost then.
            fragmentTransaction.commitAllowingStateLoss();

        }

    }

    /**
     * 创建反馈顶部提示信息
     */
    public Chat createReportTip() {
        Chat welcome = new Chat();
        welcome.setContent(getReportTip());
        welcome.setRole(1);
        welcome.setTime("");
        welcome.setId(0.0f);

        return welcome;
    }

    private String getReportTip() {
        // Safe to read product here because productId stays positive only when the product was
        // found in onCreate.
        return getString(R.string.feedback_report_tip, product.getBrand_name(), product.getName());
    }

    /**
     * 创建自动回复 针对产品类型回复不同内容
     */
    private Chat createAutoReply() {
        Chat reply = new Chat();
        if (productId > 0) {
            reply.setContent(getString(R.string.feedback_report_answer, product.getBrand_name(), product.getName()));
            // Marks that the product has been answered, so uiHandler stops appending the report
            // tip on later loads.
            replyAppended = true;
        } else {
            reply.setContent(getString(R.string.alert_auto_reply));
        }

        reply.setRole(1);
        reply.setTime("");
        reply.setId(0f);

        reply.setHasimg(0);

        return reply;
    }

    /**
     * 创建预发环境切换后的回复
     */
    private Chat createEnvReply() {
        Chat reply = new Chat();
        reply.setContent(getString(R.string.feedback_pre_enviroment_reply));
        reply.setRole(1);
        reply.setTime("");
        reply.setId(0f);

        reply.setHasimg(0);

        return reply;
    }

    /**
     * 初始化图片加载的显示选项
     */
    private void initPicOptions() {
        // Uses the mask shape as placeholder and asks the loader to size images at 640 by 640
        // pixels.
        picOptions = ImageOptions.optionsOf(R.drawable.feedback_pic_mask_shape).override(640, 640);
    }

    /**
     * 添加消息到聊天数据中去，只作本地添加。
     *
     * @param data 消息内容
     */
    public void addLocalMessage(String data) {

        final Chat chat = new Chat();

        chat.setRole(0); // 用户
        chat.setTime("");
        chat.setId(0f);
        // Marked failed so the row shows the error icon and can be resent from bindSendError.
        chat.setChatFail(true); // 标记为发送失败

        chat.setHasimg(0);
        chat.setContent(data);

        // Posted to the UI thread because callers include network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.addChat(chat);
                }
            }
        });
    }

    /**
     * 进入反馈页面的 Intent
     *
     * @param from 进入页面的来源地点标记，将会自动记录
     */
    public static Intent newIntent(Activity activity, String from) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // Only the source is set; the "productId" extra read in onCreate is absent, so it defaults
        // to 0.
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * 查找指定内容的消息
     *
     * @param content  查找的消息内容
     * @param chatFail 为 false 时在找到的消息后添加自动回复
     * @return 已存在的消息实体
     */
    private Chat findChat(String content, boolean chatFail) {
        int pos = -1;
        Chat desChat = null;

        if (null != chats && !TextUtils.isEmpty(content)) {
            // Scans from the newest chat, so with duplicate content the most recent match wins; an
            // empty content or no match returns null.
            for (int i = chats.size() - 1; i >= 0; i--) {
                Chat candidate = chats.get(i);

                if (content.equals(candidate.getContent())) {
                    desChat = candidate;
                    pos = i;
                    break;
                }
            }
        }

        // A successful match gets an auto reply inserted right after it, even when the caller then
        // skips updating the match; a failed or missing match inserts nothing.
        if (!chatFail) {
            if (pos >= 0 && (pos <= chats.size() - 1)) {
                Chat chat = createAutoReply();
                chats.add(pos + 1, chat);
            }
        }

        return desChat;
    }

    /**
     * 判断匿名用户的联系方式是否为空
     */
    private boolean isContactMissing() {
        // True only for anonymous users with a blank contact field; signed-in users never need
        // one.
        return !UserCenterBridge.accountIsSessionValid() && TextUtils.isEmpty(contactEdit.getText().toString().trim());
    }

    /**
     * 显示提示，给出异常的提示语。
     */
    public void showAlert(String message) {
        new CommonAlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // After confirming, focus moves to the contact field and the soft input is toggled
                // 50 ms later, for every alert shown through this method.
                contactEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactEdit.requestFocus();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 50);
            }
        }).setCancelable(false).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feed_back_activity);

        // Registered before any load starts, so upload events are received from the start.
        EventBus.getDefault().register(busSubscriber);
        SoftInputResizer.install(this);

        from = getIntent().getStringExtra("from");
        productId = getIntent().getLongExtra("productId", 0);
        if (productId > 0) {
            product = TryMakeupBridge.getProduct(productId);
            // An unknown product turns the screen into plain feedback, so product strings are
            // never built from null.
            if (product == null) {
                productId = 0L;
            }
        }

        FeedbackImageSender.init();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initPicOptions();
        initViews();
        // Must follow initViews because the listener shows and hides transparentView.
        initLayoutAdjustListener();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        firstLoad = true;

        // Signed-in users see their stored chats at once; anonymous users start with only their
        // pending pictures until the server answer arrives.
        if (UserCenterBridge.accountIsSessionValid()) {
            loadLocalChats();
        } else {
            List<Chat> list = getPendingImageChats();
            if (null != chatAdapter) {
                chatAdapter.setChats(list, true);
                scrollToBottom();
            }
        }

        // Always asks the server as well; the spinner is turned on here and turned off by
        // uiHandler.
        refreshChats();

        refreshLayout.setRefreshing(true);

        // 初始化反馈所要的联系方式输入框
        if (!UserCenterBridge.accountIsSessionValid()) {
            contactBar.setVisibility(View.VISIBLE);

            // An anonymous user with no saved contact is flagged so the contact field is not
            // filled from storage.
            if (TextUtils.isEmpty(ModularPaths.getSavedContact())) {
                contactEmpty = true;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        transparentView = findViewById(R.id.view_transet);
        transparentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on touch down and returns false so the touch is not consumed
                // here.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputMethodManager != null && null != messageEdit) {
                        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                return false;
            }
        });

        topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        topBar.setOnLeftClickListener(this);
        fitStatusBar(topBar, false, true);
        // Before Lollipop the layout is not drawn under the status bar, so that height is taken
        // back out of the top bar's padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() - StatusBarUtil.getStatusBarHeight(BaseApplication.getApplication()),
                    topBar.getPaddingRight(), topBar.getPaddingBottom());
        }

        // 联系方式输入条
        contactBar = (RelativeLayout) findViewById(R.id.rlayout_contact_bar);
        contactEdit = (EditText) findViewById(R.id.edit_contact);
        if (!contactEmpty) {
            contactEdit.setText(ModularPaths.getSavedContact());
        }

        // 聊天信息列表
        refreshLayout = (MTSwipeRefreshLayout) findViewById(R.id.feedback_refresh);
        chatList = (RecyclerView) findViewById(R.id.feedback_recyclerView);
        chatList.setLayoutManager(new MTLinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshChats();
            }
        });

        // 发送图片控件
        selectPicView = (ImageView) findViewById(R.id.img_select_pic);
        selectPicView.setOnClickListener(this);

        // 消息发送按钮
        sendButton = (Button) findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);
        // Disabled until the message has non-blank text.
        sendButton.setEnabled(false);
        // 消息输入输入框
        messageEdit = (EditText) findViewById(R.id.edit_send_message);
        messageEdit.addTextChangedListener(new TextWatcher() {
            private int selStart;
            private int selEnd;
            private String previous;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text before each edit so an over-limit change can be rolled back.
                previous = messageEdit.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
                // The button is enabled only for non-blank text, with the dimmed colour when
                // disabled.
                if (data.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.white50));
                    sendButton.setEnabled(false);
                }


                selStart = messageEdit.getSelectionStart();
                selEnd = messageEdit.getSelectionEnd();

                // Over the limit, a selected range is cut from one before its start to its end,
                // otherwise the previous text comes back; e.g. pasting into 490 characters to
                // reach 520 restores the 490. The cursor then goes to the end and an alert is
                // shown.
                if (data.length() > maxWordCount) { // 若反馈意见超过最大的500个字符
                    if (selStart != selEnd) {
                        s.delete(selStart - 1, selEnd);
                        messageEdit.setText(s.toString());
                    } else {
                        messageEdit.setText(previous);
                    }

                    messageEdit.setSelection(messageEdit.length());
                    showAlert(getString(R.string.alert_words_limit));
                }
            }
        });

        // 数据适配器
        chatAdapter = new ChatAdapter(chats);

        chatList.setAdapter(chatAdapter);
    }

    @Override
    protected void onDestroy() {

        if (layoutListener != null) {
            // The listener is registered on contentView in initLayoutAdjustListener and must be
            // taken off the same view.
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        if (null != uiHandler) {
            // Drops queued load results so they cannot touch views after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(busSubscriber);

        CroutonUtils.clearAll(this);
        super.onDestroy();
    }

    /**
     * 将本地的聊天记录列表更新，并刷新界面
     */
    private void refreshChats() {
        //若无网络，提供相应提示
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Offline, the error message just stops the spinner and redraws the current list.
            uiHandler.obtainMessage(msgLoadError).sendToTarget();
            showNoNetwork();
        } else {
            // A refresh always reloads from the head, replacing the whole list when the result
            // arrives.
            firstLoad = true;
            loadChats(firstLoad);
        }
    }

    /**
     * 从本地数据库中加载 Chat 数据
     */
    private void loadLocalChats() {
        try {
            List<Chat> list = MakeupDaoManager.queryChats(UserCenterBridge.getOldAccountUid());
            // Nothing is set when the database has no chats, and pending pictures are then not
            // added from here either.
            if (list != null && list.size() > 0) {
                Collections.sort(list, chatComparator);
                List<Chat> pendingChats = getPendingImageChats();
                if (pendingChats != null && pendingChats.size() > 0) {
                    // Pending pictures have id 0, so they are appended after sorting to stay at
                    // the bottom.
                    list.addAll(pendingChats);
                }

                if (null != chatAdapter) {
                    chatAdapter.setChats(list, true);
                    scrollToBottom();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取聊天记录
     */
    private void loadChats(final boolean rHead) {
        float id = -1;
        // A head load asks with -1; otherwise the id of the oldest shown chat is sent.
        if (null != chatAdapter && rHead == false) {
            id = chatAdapter.getFirstChatId();
        }

        SuggestApi feedbackAPI = new SuggestApi();
        feedbackAPI.fetchSuggestions(id, new DialogRequestCallback<Chat>() {
            @Override
            public void onApiErrorMain(ErrorBean error) {
                super.onApiErrorMain(error);
                uiHandler.obtainMessage(msgLoadError).sendToTarget();
            }

            @Override
            public void onResultListMain(int statusCode, @NonNull ArrayList<Chat> results) {
                if (results != null) {
                    if (rHead) {
                        //说明session有效,更新本地数据库
                        if (UserCenterBridge.accountIsSessionValid()) {
                            try {
                                MakeupDaoManager.replaceChats(results, UserCenterBridge.getOldAccountUid());

                            } catch (Exception e) {
                                Debug.e(TAG, ">>>DBUserHelper add chat list error");
                                Debug.printStackTrace(e);
                            }
                        }

                        // A head load also consumes a pending feedback push flag: the
                        // open-feedback push is fired once and the flag cleared.
                        if (ModularPaths.hasFeedbackPush()) {
                            OuterPushManager.getInstance().push(PushProtocol.OPEN_FEEDBACK.getType());
                            ModularPaths.setFeedbackPending(false);
                        }
                    }

                    Collections.sort(results, chatComparator);

                    // 从头加载时，在服务器数据之后追加本地未发送成功的图片
                    if (rHead) {
                        // Only head loads append pending pictures, since they replace the whole
                        // list.
                        List<Chat> pendingChats = getPendingImageChats();

                        if (pendingChats != null && pendingChats.size() > 0) {
                            results.addAll(pendingChats);
                        }
                    }
                }

                // Results are handed to uiHandler, which adds the synthetic line and updates the
                // adapter.
                uiHandler.obtainMessage(msgChatsLoaded, results).sendToTarget();
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                uiHandler.obtainMessage(msgLoadError).sendToTarget();
            }
        });


    }

    /**
     * 消息自动滚动到最底部
     */
    private void scrollToBottom() {
        // Redraws first so the new last position exists before scrolling to it; an empty list only
        // redraws.
        chatAdapter.notifyDataSetChanged();

        if (chats.size() > 0) {
            chatList.scrollToPosition(chats.size() - 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Debug.e(TAG, ">>>onNewIntent");

        // A new intent forces a head reload, replacing the whole list when the answer comes.
        firstLoad = true;
        scrollToBottom();

        if (null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }

        refreshChats();
    }

    @Override
    protected void onResume() {

        // Skips the no-network notice once when returning from the picker; the flag is reset below
        // for the next resume.
        if (!NetworkUtil.isNetworkAvailable(this) && !pickingPhoto) {
            showNoNetwork();
        }

        if (null != chatAdapter) {
            chatAdapter.notifyDataSetChanged();
        }

        pickingPhoto = false;

        super.onResume();
    }

    /**
     * 获取发送未成功的图片
     */
    private List<Chat> getPendingImageChats() {
        List<Chat> result = new ArrayList<Chat>();

        List<ChatFiled> chatFields = null;

        // Signed-in users' pending pictures are keyed by account uid, anonymous ones by the cached
        // push uid; the boolean argument follows the same split.
        if (UserCenterBridge.accountIsSessionValid()) {
            chatFields = MakeupDaoManager.queryChatFiledsByName(UserCenterBridge.getOldAccountUid(), true);
        } else {
            chatFields = MakeupDaoManager.queryChatFiledsByName(OuterPushCache.getCachedUid(MakeupApplication.getInstance()), false);
        }

        if (chatFields != null && chatFields.size() > 0) {
            for (ChatFiled filed : chatFields) {
                Chat chat = new Chat();
                chat.setRole(0);
                chat.setHasimg(1);
                chat.setId(0f);
                chat.setContent(filed.getImagePath());

                // Only state 1 counts as still uploading; any other state, including a missing one
                // read as 0, is treated as a failed send with the error icon shown.
                int stat = BoxingUtil.intOrDefault(filed.getUploadState(), 0);
                chat.setUploadState(stat);
                if (stat == 1) {
                    chat.setChatFail(false);
                } else {
                    chat.setChatFail(true);
                }
                result.add(chat);
            }

        }
        return result;
    }
}
