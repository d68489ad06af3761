/*
 * Lets the user add a family member or edit one; the "action" extra picks the mode. onCreate
 * registers a listener on the shared MultiUserManager, and initViews fills the form for the chosen
 * mode. The complete button runs saveMember: it reads the inputs, rejects empty, too long or
 * duplicate names, then shows a progress dialog and asks the manager to modify or add. Delete goes
 * through a confirm dialog to deleteMember. The manager reports back through memberListener, which
 * closes the dialog, and onDestroy unregisters it.
 */
package com.renvozo.mtmfgjhomepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

import java.util.List;

@TeemoPage(pageId = "ms_member_edit")
public class MultiUserModifyDataActivity extends AppCompatActivity implements View.OnClickListener {

    MDTopBarView topBar;

    private static final String TAG = MultiUserModifyDataActivity.class.getSimpleName();

    private ImageView womanAvatar;
    private ImageView manAvatar;
    private EditText nameEdit;
    private CheckBox defaultCheckBox;
    private TextView completeButton;
    private TextView deleteButton;
    private TextView defaultHint;

    private Context context = this;

    private MultiUserManager memberManager;          // 本地保存的成员信息管理

    MemberInfo member = null;                       // 正在编辑的成员信息对象
    /**
     * 2 selects edit mode in initViews and saveMember; the default -1 and any other value select
     * add mode.
     */
    int action = -1;


    /**
     * The progress dialog is dismissed in both cases. On success the screen closes; on failure
     * the screen stays open so the input is kept, and MultiUserManager toasts the error.
     */
    private MultiUserManager.Listener memberListener = new MultiUserManager.Listener() {
        @Override
        public void onSuccess() {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    finish();
                }
            });
        }

        @Override
        public void onFailure() {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    };

    /**
     * The three input fields are filled by readInputs at the start of each save attempt and hold
     * their initial values until then.
     */
    private String inputName = null;
    private int inputDefault = -1;
    private int inputSex = -1;

    /**
     * Built by the first showProgress call and reused for later saves and deletes.
     */
    private CommonProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiuser_modify_data);
        memberManager = MultiUserManager.getInstance();
        // Registered here and cleared in onDestroy, so the manager's results reach this screen
        // only while it exists.
        memberManager.setListener(memberListener);
        Intent intent = getIntent();
        // In edit mode this must be present, because initViews and saveMember dereference it; in
        // add mode it may be absent and stays null.
        member = (MemberInfo) intent.getSerializableExtra("userBean");
        action = intent.getIntExtra("action", -1);

        topBar = findViewById(R.id.multiuser_modifydata_titlebar);
        // Transparent, non-immersive status bar, with padding added so the bar's content is not
        // drawn under it.
        applyTopBarStyle(topBar, true, false);
        topBar.centerTitle();
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiUserModifyDataActivity.this.finish();
            }
        });

        initViews();
    }

    /**
     * True only for a single char in the range U+4E00 to U+9FA5. Other scripts, punctuation and
     * full-width symbols count as ordinary characters.
     */
    private boolean isChineseChar(char c) {
        String s = String.valueOf(c);
        return s.matches("[\u4e00-\u9fa5]");
    }

    /**
     * Each ideograph counts twice (once in the length, once in i) and every other char counts
     * once. For example, "ab" plus three ideographs gives 5 + 3 = 8, which is allowed, while a
     * fourth ideograph gives 6 + 4 = 10, which is over.
     */
    private boolean exceedsNameLimit(String newStr) {
        char[] wordsArray = newStr.toCharArray();
        int i = 0;
        for (char ch : wordsArray) {
            if (isChineseChar(ch)) {
                i++;
            }
        }
        return i + wordsArray.length > 8;
    }

    private void initViews() {
        womanAvatar = findViewById(R.id.pic_woman);
        manAvatar = findViewById(R.id.pic_man);
        nameEdit = findViewById(R.id.et_user_name);
        defaultCheckBox = findViewById(R.id.cb_set_default);
        completeButton = findViewById(R.id.btn_complete);
        deleteButton = findViewById(R.id.btn_multiuser_modifydata_delete);
        defaultHint = findViewById(R.id.tv_set_default_content);

        womanAvatar.setOnClickListener(this);
        manAvatar.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        if (this.action == 2) {
            // 编辑状态
            nameEdit.setText(member.getName());
            // Sex 1 selects the man avatar, and any other value selects the woman avatar, which
            // matches readInputs mapping the woman avatar to 2.
            if (member.getSex() == 1) {
                manAvatar.setSelected(true);
                womanAvatar.setSelected(false);
            } else {
                womanAvatar.setSelected(true);
                manAvatar.setSelected(false);
            }

            // A non-default member can be made default and can be deleted. The default member's
            // checkbox is hidden but stays checked, so saving keeps is_default at 1 and the member
            // cannot be deleted here.
            if (member.getIs_default() == 0) {
                defaultCheckBox.setVisibility(View.VISIBLE);
                defaultHint.setVisibility(View.VISIBLE);
                defaultCheckBox.setChecked(false);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                defaultCheckBox.setVisibility(View.GONE);
                defaultHint.setVisibility(View.GONE);
                defaultCheckBox.setChecked(true);
                deleteButton.setVisibility(View.GONE);
            }

            completeButton.setText("保存");
            topBar.setTitle(getString(R.string.str_multiuser_modifydata_title));
        } else {
            // 添加成员状态
            topBar.setTitle(getString(R.string.str_multiuser_addmember_title));
            // Add mode starts with the woman avatar selected, so readInputs yields sex 2 unless
            // the user changes it.
            womanAvatar.setSelected(true);
            manAvatar.setSelected(false);
            deleteButton.setVisibility(View.GONE);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the last char is removed, not the one at the cursor. Editing the Editable
                // fires afterTextChanged again, so the trimming repeats, with a toast each time,
                // until the name fits.
                if (exceedsNameLimit(editable.toString())) {
                    editable.delete(editable.length() - 1, editable.length());
                    Toast.makeText(context, "昵称最多允许8个字符(4个中文)", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDeleteDialog() {
        // Only the positive button deletes; the negative button just closes the dialog, and
        // touching outside does not close it.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this).setTitle("确定要删除此用户吗？").setMessage("删除后Ta的所有数据将不会保留哦！").setPositiveButton(com.renvozo.makeupassistant.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击删除
                Teemo.logPageEvent("click_management_dele_member");
                deleteMember();
            }
        }).setNegativeButton(R.string.cancel_emma, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 昵称长度最多允许前8字符，4中文
     */
    private boolean isNameTooLong() {
        // Applies the same weighting as exceedsNameLimit to the trimmed inputName, so readInputs
        // must run first or inputName is null.
        char[] wordsArray = inputName.toCharArray();
        int i = 0;
        for (char ch : wordsArray) {
            if (isChineseChar(ch)) {
                i++;
            }
        }
        return i + wordsArray.length > 8;
    }

    /**
     * 昵称不可以与已保存的用户昵称相同
     */
    private boolean isNameDuplicated() {
        // Compares names case-sensitively and skips the member being edited, matched by id, so
        // keeping its own name passes. A null or empty list means no duplicate; in add mode member
        // is null, so no entry is skipped.
        List<MemberInfo> members = memberManager.getMembers();
        if (members != null && members.size() != 0) {
            for (MemberInfo m : members) {
                if (this.member != null && this.member.getId() == m.getId())
                    continue;
                if (m.getName().equals(inputName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void readInputs() {
        // trim makes a name made only of spaces count as empty.
        inputName = nameEdit.getText().toString().trim();
        inputDefault = defaultCheckBox.isChecked() ? 1 : 0;
        inputSex = womanAvatar.isSelected() ? 2 : 1;
    }

    public void deleteMember() {
        showProgress();
        // Completion arrives through memberListener, which dismisses the progress dialog shown
        // just before.
        memberManager.deleteMember(this.member);
    }

    public void saveMember() {

        readInputs();

        if (TextUtils.isEmpty(inputName)) {
            Toast.makeText(context, "请输入你的昵称", Toast.LENGTH_SHORT).show();
            // Clears the field so that whitespace-only input does not stay visible.
            nameEdit.setText("");
            return;
        }

        // The checks run in the order empty, too long, duplicate; the first failure shows a toast
        // and returns before any progress dialog or manager call.
        if (isNameTooLong()) {
            Toast.makeText(context, "昵称最多允许8个字符(4个中文)，请重新填写", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isNameDuplicated()) {
            Toast.makeText(context, "昵称重复，请重新填写", Toast.LENGTH_SHORT).show();
            return;
        }

        // 开始保存或修改入库，格式校验通过
        if (this.action == 2) {
            // 编辑状态

            Teemo.logPageEvent("click_management_edit_member");
            // The member object taken from the intent is changed in place, then passed to
            // modifyMember.
            member.setName(inputName);
            member.setSex(inputSex);
            member.setIs_default(inputDefault);

            showProgress();

            memberManager.modifyMember(member);
        } else {

            //添加用户
            Teemo.logPageEvent("click_management_add_member");
            // The new member is built from the validated inputs only.
            MemberInfo newMember = new MemberInfo(inputName, inputSex, inputDefault);
            showProgress();
            memberManager.addMember(newMember);
        }

    }

    public void showProgress() {

        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCanceledOnTouchOutside(false).build();
        }
        // The isShowing check keeps a second save tap from showing the dialog twice.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgress() {
        // Any exception from dismiss is caught and only printed.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the manager stops calling into this destroyed screen.
        memberManager.setListener(null);
        super.onDestroy();
    }

    private void applyTopBarStyle(View topBar, boolean isTransparentStatusBar, boolean isImmerseStatusBar) {
        StatusBarUtil.setStatusBarStyle(this, isTransparentStatusBar, isImmerseStatusBar);
        StatusBarUtil.addStatusBarPadding(topBar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_complete) {
            saveMember();
        } else if (id == R.id.btn_multiuser_modifydata_delete) {
            //显示删除操作
            showDeleteDialog();
        } else if (id == R.id.pic_woman) {
            // Tapping either avatar flips both, so exactly one stays selected; tapping the
            // selected one moves the selection to the other.
            if (womanAvatar.isSelected()) {
                womanAvatar.setSelected(false);
                manAvatar.setSelected(true);
            } else {
                womanAvatar.setSelected(true);
                manAvatar.setSelected(false);
            }
        } else if (id == R.id.pic_man) {
            if (manAvatar.isSelected()) {
                manAvatar.setSelected(false);
                womanAvatar.setSelected(true);
            } else {
                manAvatar.setSelected(true);
                womanAvatar.setSelected(false);
            }
        } else if (id == R.id.cb_set_default) {

        }
    }

}
