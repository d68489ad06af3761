/*
 * A folder browser over external storage that lets the user pick the directory where pictures are
 * saved. initPaths sets rootPath and starts currentPath at the parent of the "curPath" extra; each
 * onResume calls loadFolder, which refreshes folderNames, selectedFlags, the path label and the
 * title, then notifies FolderAdapter. Tapping a row expands it as the single selected row; its
 * open button descends into that folder and its choose button checks write access, stores the path
 * through ModularPaths and finishes with result code 4096. The back key and the top-bar left
 * button climb one level at a time until currentPath equals rootPath. initViews must run before
 * any loadFolder call, because loadFolder writes to views it looks up.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.storage.SdCardUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.usercenter.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 选择文件路径
 */
public class ChooseFolderActivity extends MTBaseActivity implements View.OnClickListener {
    private static final String TAG = "choosefolder";

    /**
     * One flag per entry of folderNames, indexed by list position; loadFolder reallocates it, and
     * the item click listener keeps at most one entry true.
     */
    private boolean[] selectedFlags;// 是否选中显示gone部分的标识
    ListView listFolder;
    Button newFolderButton;

    TextView pathView;
    TextView emptyView;
    /**
     * Ends with "/", because child paths are built as currentPath + name with no separator and
     * goToParentFolder compares it to rootPath by string equality.
     */
    String currentPath; // 当前路径
    /**
     * Compared in ViewHolder.bind with currentPath + name + "/", so the chosen icon only appears
     * when this value has that same trailing-slash form.
     */
    String savePath; // 当前保存路径
    String[] folderNames;
    String rootPath; // 根目录

    /**
     * Reset to null by loadFolder; the choose button appends it to currentPath, and when it is
     * null the choose button selects currentPath itself.
     */
    protected String selectedFolder; // 选中的文件夹，点击list item后设置
    private MDTopBarView topBar;

    /**
     * Created along with the activity and released in onDestroy; the adapter holds the activity
     * only through a WeakReference.
     */
    private FolderAdapter folderAdapter = new FolderAdapter(this);

    /**
     * Must run before initPaths and onResume, since loadFolder writes to pathView, emptyView and
     * topBar.
     */
    protected void initViews() {
        listFolder = (ListView) findViewById(R.id.listfolder);
        emptyView = (TextView) findViewById(R.id.tvw_empty);
        topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        setupTopBar(topBar, false, true);
        topBar.setOnLeftClickListener(this);

        newFolderButton = (Button) findViewById(R.id.btn_new_folder);
        newFolderButton.setOnClickListener(this);

        pathView = (TextView) findViewById(R.id.tv_choosefolder_path);
        // 设置item点击监听器
        listFolder.setOnItemClickListener(new FolderItemClickListener());
        newFolderButton.setOnClickListener(this);
    }

    /**
     * 根据路径获得文件夹
     */
    void loadFolder(String path) {
        try {
            // A null result only shows a toast, so currentPath, folderNames and the selection keep
            // their old values and the list goes on showing the previous folder.
            String[] names = FileUtil2.listFolderNames(path);
            if (names == null) {
                ToastUtil.show(getString(R.string.file_path_read_fail));
            } else {
                folderNames = names;
                // 文件夹为空时显示"空"
                if (folderNames.length == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // 初始化文件夹展开标记
                selectedFlags = new boolean[folderNames.length];
                currentPath = path;
                selectedFolder = null;
                pathView.setText(currentPath);
                topBar.setTitle(FileUtil2.getFolderName(currentPath));
                folderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is only logged, so the fields set before it keep their new values.
            Debug.logException(e);
        }
    }

    protected void initPaths() {
        // The "/" suffix gives rootPath the same form as currentPath, so goToParentFolder's
        // equality test can stop at the root.
        rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        Debug.logDebug(TAG, "root=" + rootPath);
        // Before KitKat the root is cut to its first path segment: "/mnt/sdcard/" gives
        // indexOf("/", 1) = 4 and becomes "/mnt/".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (rootPath != null && rootPath.length() > 1) {
                int index = rootPath.indexOf("/", 1);
                if (index > 0) {
                    rootPath = rootPath.substring(0, index + 1);
                }
            }
            Debug.logDebug(TAG, "root=" + rootPath);
        }

        // Browsing starts in the parent of the current save path, so the saved folder appears as a
        // row there with its chosen icon.
        savePath = getIntent().getStringExtra("curPath");
        Debug.logDebug(TAG, "onCreate->mCurSavePath=" + savePath);
        currentPath = parentFolder(savePath);
    }

    /**
     * The parent folder of the path, ending in "/" as currentPath must; null for an empty path.
     */
    private static String parentFolder(String path) {
        String parent = FileUtil2.getParentPath(path);
        return parent == null ? null : parent + "/";
    }

    /**
     * The dialog is dismissed here only after a successful mkdir or when the parent is not
     * writable; an empty name, an existing folder or a failed mkdir just shows a toast.
     */
    public void showCreateFolderDialog(final String folderPath) {
        View inputView = LayoutInflater.from(this).inflate(R.layout.setting_folder_chooser_input, null);
        final EditText input = (EditText) inputView.findViewById(R.id.edit_input);
        new CommonAlertDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.set_inputFolderName))
                .setCustomView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    String name = "";

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        name = input.getText().toString();
                        if (!TextUtils.isEmpty(name)) {
                            File dirFile = new File(folderPath);
                            if (!dirFile.canWrite()) {
                                ToastUtil.showRes(R.string.can_not_create_folder);
                                dialog.dismiss();
                            } else {
                                File folder = new File(folderPath + "/" + name);
                                if (!folder.exists()) {
                                    // A failed mkdir is reported as an illegal-character message
                                    // listing the characters that are not allowed in names.
                                    if (folder.mkdir()) {
                                        // Reloads the same folder so the new entry appears; this
                                        // also clears the selection and collapses every row.
                                        loadFolder(folderPath);
                                        dialog.dismiss();
                                        return;
                                    } else {
                                        ToastUtil.show(String.format(getString(R.string.set_unallowSymbolic),
                                                "|\\/:*?\"<>"));
                                    }
                                } else {
                                    ToastUtil.showRes(R.string.set_folderExist);
                                }
                            }
                        } else {
                            ToastUtil.showRes(R.string.set_inputFolderName);
                        }

                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).create().show();
    }

    /**
     * 回到上级目录
     */
    public boolean goToParentFolder() {
        try {
            Debug.logDebug(TAG, "mCurPath=" + currentPath + " root=" + rootPath);
            // Plain string comparison, so it works only while both paths keep the trailing "/"
            // produced by initPaths and parentFolder.
            if (!rootPath.equals(currentPath)) {
                String path = parentFolder(currentPath);
                loadFolder(path);
                return true;
            }
        } catch (Exception e) {
            Debug.logException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MDTopBarView.leftViewId) {
            if (!goToParentFolder()) {
                finish();
            }
        } else if (v.getId() == R.id.btn_new_folder) {
            // New folders are offered only when SdCardUtils.hasAvailableSpace(25600) passes and
            // currentPath is writable; the dialog checks writability again on confirm.
            if (SdCardUtils.hasAvailableSpace(25600)) {
                // 创建新文件夹
                File dirFile = new File(currentPath);
                if (!dirFile.canWrite()) {
                    ToastUtil.showRes(R.string.can_not_create_folder);
                } else {
                    showCreateFolderDialog(currentPath);
                }
            } else {
                ToastUtil.showRes(R.string.sd_full);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_folder_chooser_activity);
        // Only sets up views and paths; the first folder listing is loaded in onResume.
        initViews();
        initPaths();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listFolder != null) {
            // Detaching the adapter and dropping the field lets the list and its rows be released
            // with the activity.
            listFolder.setAdapter(null);
            folderAdapter = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back climbs one level while that is possible; at rootPath it falls through to the
        // default back handling.
        return keyCode == KeyEvent.KEYCODE_BACK && goToParentFolder() ? true : super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up folders changed while the screen was hidden; the
        // adapter is attached after the data is ready.
        loadFolder(currentPath);
        listFolder.setAdapter(folderAdapter);
    }

    /**
     * Reads folderNames, selectedFlags, currentPath and savePath straight from the activity, so
     * loadFolder's notifyDataSetChanged is all it needs to refresh. getItem and getItemId return
     * placeholders that nothing here reads.
     */
    private class FolderAdapter extends BaseAdapter {
        // 使用弱引用持有Context
        private WeakReference<Context> contextRef;

        private FolderAdapter(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public int getCount() {
            // The count stays 0 until the first successful loadFolder sets folderNames.
            return folderNames != null ? folderNames.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and
            // gets its holder attached.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(contextRef.get(), R.layout.setting_folder_list_item, null);
                holder = new ViewHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            }
            // The divider is hidden only under the last row and shown again when a recycled view
            // lands elsewhere.
            if (position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
            holder.bind(position);
            return convertView;
        }
    }

    /**
     * A tap on the expanded row collapses it. A tap on another row first checks access, then
     * records selectedFolder and makes that row the only expanded one.
     */
    private class FolderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (selectedFlags[position]) {
                // 如果已经展开则收起
                selectedFlags[position] = false;
            } else {
                String clickFolder = folderNames[position];
                String tmpPath = currentPath + clickFolder;
                File dirFile = new File(tmpPath);
                // The row is rejected only when the folder is neither writable nor readable; a
                // folder with just one of these permissions can still be expanded.
                if (!dirFile.canWrite() && !dirFile.canRead()) {
                    ToastUtil.show(ChooseFolderActivity.this.getString(R.string.can_not_save_to_file));
                    return;
                }
                selectedFolder = clickFolder;
                // 其他item改为收起状态
                for (int i = 0; i < folderNames.length; i++) {
                    selectedFlags[i] = false;
                }
                // 选中点击item
                selectedFlags[position] = true;
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * item ViewHolder模式
     */
    private class ViewHolder {
        /**
         * One holder per row view. bind overwrites position on each reuse, so the shared
         * ButtonClickListener always acts on the row the view shows now.
         */
        private TextView folderNameView;
        private ImageView chosenIcon;
        private LinearLayout expandLayout;
        private Button openButton;
        private Button chooseButton;
        private View divider;

        private int position;
        private ButtonClickListener clickListener = new ButtonClickListener();

        /**
         * 赋值
         */
        private void bind(int position) {
            try {
                this.position = position;
                folderNameView.setLines(1);
                folderNameView.setText(folderNames[this.position]);

                if (selectedFlags[position]) {
                    expandLayout.setVisibility(View.VISIBLE);
                } else {
                    expandLayout.setVisibility(View.GONE);
                }
                openButton.setOnClickListener(clickListener);
                chooseButton.setOnClickListener(clickListener);

                // The trailing "/" matches the format in which savePath is compared, e.g.
                // "/sdcard/DCIM/" for row "DCIM" under "/sdcard/".
                String itemPath = currentPath + folderNames[this.position] + "/";
                if (itemPath.equals(savePath)) {
                    // 显示选中条目标记
                    chosenIcon.setVisibility(View.VISIBLE);
                } else {
                    chosenIcon.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Debug.logException(e);
            }
        }

        private void findViews(View v) {
            divider = v.findViewById(R.id.view_line);
            folderNameView = (TextView) v.findViewById(R.id.tvw_foldername);
            chosenIcon = (ImageView) v.findViewById(R.id.imgvw_choosefolder_chosen);

            expandLayout = (LinearLayout) v.findViewById(R.id.llayout_folder_gonepart);
            openButton = (Button) v.findViewById(R.id.btn_choosefolder_open);
            chooseButton = (Button) v.findViewById(R.id.btn_choosefolder_choose);
        }

        public class ButtonClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {

                try {
                    int id = v.getId();

                    if (id == R.id.btn_choosefolder_open) {
                        // 打开该目录
                        String path = currentPath + folderNames[position] + "/";
                        File dirFile = new File(path);
                        if (!dirFile.canRead()) {
                            ToastUtil.show(getString(R.string.unable_enter_path));
                            return;
                        }
                        loadFolder(path);
                    } else if (id == R.id.btn_choosefolder_choose) {
                        // 选择目录
                        String folderPath = currentPath + (selectedFolder == null ? "" : selectedFolder + "/"); // 生成路径
                        // 判断是否可写
                        File dirFile = new File(folderPath);
                        if (!dirFile.canWrite()) {
                            ToastUtil.show(ChooseFolderActivity.this.getString(R.string.can_not_save_to_file));
                            return;
                        }

                        // 4.4及以上系统测试能否在该目录下创建条目
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                File file = new File(folderPath + "/.file_temp_mtxx_test_root");
                                if (file.exists()) {
                                    FileUtil2.delete(file, true);
                                }

                                if (!file.exists()) {
                                    if (!file.mkdirs()) {
                                        ToastUtil.show(ChooseFolderActivity.this.getString(R.string.can_not_save_to_file));
                                        return;
                                    }
                                }
                                FileUtil2.delete(file, true);
                            } catch (Exception e) {
                                Debug.logError(TAG, ">>4.4 system extSdCard can use error ");
                            }
                        }

                        ToastUtil.show(ChooseFolderActivity.this.getString(R.string.save_path) + "\uff1a" + folderPath);
                        // 保存文件夹路径
                        ModularPaths.setSavePath(folderPath);
                        Intent data = new Intent();
                        data.putExtra("PIC_SAVE_PATH", folderPath);
                        ChooseFolderActivity.this.setResult(4096, data);
                        ChooseFolderActivity.this.finish();
                    }
                } catch (Exception e) {
                    Debug.logException(e);
                }
            }
        }
    }
}
