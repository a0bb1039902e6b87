/*
 * Imports picked media into one encrypted album folder, and exports, deletes or moves selected
 * items out of it, keeping the grid, the selection state and the stored encoded-item count in
 * step. Adding goes through login and quota checks and a prompt before ExportHelper opens, and the
 * picked list comes back as a PickDataEvent. It then gets temp paths and is handed to
 * EncryptManager as EncryptBeans. Export builds decode tasks from selectedBeans in a similar way.
 * Per-item progress listeners count their callbacks in shared fields that are reset before each
 * batch. The callback that reaches the last count reports the batch result to a UI-thread
 * callback, which closes the progress dialog and reloads the folder.
 */
package ps.rio.privacysafe.ui;

import app.util.AnimUtil;
import app.util.LogUtil;
import app.util.UserManager;
import app.util.DialogUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;

import media.picker.lib.data.secure.EncryptManager;
import media.picker.lib.data.FolderLoader;
import media.picker.lib.data.task.EncryptCallbacks;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.DirectoryUtil;
import media.picker.lib.util.MediaUtil;

import com.kluas.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;
import com.kluas.imagepicker.event.DecodeEvent;
import com.kluas.imagepicker.event.MoveEvent;
import com.kluas.imagepicker.event.PickDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.shared.core.export.ExportHelper;
import app.shared.core.ui.dialog.ConfirmDialogHelper;
import app.shared.core.ui.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.AdRootActivity;
import ps.rio.privacysafe.bean.VipMsg;

/**
 * Shows one encrypted album folder as a 4-column grid. From here picked media is imported by
 * encrypting it into the folder, and selected items are exported (decrypted), deleted or handed to
 * ChangeFolderActivity to be moved. The activity registers with EventBus in initView and unregisters
 * in onDestroy.
 */
public class AlbumActivity extends AdRootActivity {

    public static final String TAG = AlbumActivity.class.getSimpleName();
    /**
     * Folder path from the "select_folder" extra. It is the base of every encrypted path built
     * here (selectFolder + separator + relative path) and the argument to each loadFolder reload.
     */
    public String selectFolder;
    public String selectName;
    public RecyclerView recyclerView;
    public ArrayList<ThumbnailBean> thumbnails;
    public AlbumDecoderAdapter adapter;
    public TextView dirText;
    public LinearLayout bottomBar;
    public LinearLayout selectLayout;
    public LinearLayout restoreLayout;
    public LinearLayout deleteLayout;
    public LinearLayout emptyLayout;
    public TextView nameText;
    public ImageView backButton;
    /**
     * Set from "select_video". It chooses the adapter's video mode, the empty-state hint and the
     * mode passed to ExportHelper.open.
     */
    public boolean selectVideo;
    public ImageView addButton;
    public AlertDialog importDialog;
    public AlertDialog exportDialog;
    /**
     * Reused buffer that each PickDataEvent refills. prepareImportedBeans edits its beans in place
     * before they are encrypted.
     */
    public ArrayList<ThumbnailBean> pickedThumbnails;
    /**
     * encryptedList and errorList collect one encode batch's outcomes. encryptPickedBeans clears
     * both before the batch starts, so results never carry over between imports.
     */
    public List<EncryptBean> encryptedList = new ArrayList<>();
    public List<EncryptBean> errorList = new ArrayList<>();
    /**
     * Paths whose decode failed in the current export. It is cleared at the start of
     * exportSelected.
     */
    public List<String> errorPaths = new ArrayList<>();
    public List<EncryptBean> encryptBeans = new ArrayList<>();
    /**
     * Number of encode progress callbacks seen so far in the batch. Compared with totalCount, it
     * decides which callback is the last one.
     */
    public int encodeCount = 0;
    public int totalCount = 0;
    /**
     * Decode tasks of the current export. Its size is the batch length that decodeProgressListener
     * counts against.
     */
    public ArrayList<EncryptBean> decodeBeans = new ArrayList<>();
    /**
     * Items chosen in selection mode, filled by toggleItemChecked or selectAllItems.
     * exitSelectMode clears it, so any action that reads it must do so before leaving selection
     * mode.
     */
    public ArrayList<ThumbnailBean> selectedBeans = new ArrayList<>();
    public int decodeCount = 0;
    public boolean selectMode = false;
    public boolean selectAllFlag = false;
    /**
     * Guards the slide animations, so repeated show or hide calls animate the bar only once.
     */
    public boolean bottomBarShown = false;
    public Context context;

    /**
     * Batch-level encode result. Every branch hops to the UI thread because it shows dialogs and
     * touches the list and adapter, whatever thread it is called from.
     */
    public EncryptCallbacks.EncodeCallback encodeListener = new EncryptCallbacks.EncodeCallback() {
        @Override
        public void onStart() {
            runOnUiThread(() -> {
                Log.d(TAG, "onStart");
                showImportDialog();
            });
        }

        @Override
        public void onSuccess(List<EncryptBean> encryptedList, List<EncryptBean> errorList) {
            runOnUiThread(() -> {
                Log.d(TAG, "onSuccess");
                dismissImportDialog();
                // The reload rebuilds the grid from the folder, so newly encrypted items appear.
                loadFolder(selectFolder);
                selectedBeans.clear();
            });
        }

        @Override
        public void onFailed(List<EncryptBean> encryptedList, List<EncryptBean> errorList) {
            runOnUiThread(() -> {
                Log.e(TAG, "onFailed");
                dismissImportDialog();
                // Reloads only if at least one item got through. For example, totalCount 3 with 3
                // errors skips the reload, while 1 error reloads to show the 2 new items.
                if (errorList.size() < totalCount) {
                    loadFolder(selectFolder);
                }
                for (EncryptBean bean : errorList) {
                    Log.e(TAG, "encode failed :" + bean.getOriginalPath());
                }
            });
        }
    };

    /**
     * Per-item encode results. Each call increments encodeCount after its check, so across a batch
     * the checks see 0 up to totalCount - 1.
     */
    public EncryptCallbacks.EncodeProgressListener encodeProgressListener = new EncryptCallbacks.EncodeProgressListener() {
        @Override
        public void onEncodeStart() {
            Log.d(TAG, "onEncodeStart");
        }

        @Override
        public void onEncodeSuccess(EncryptBean bean) {
            Log.d(TAG, "onEncodeSuccess");
            encryptedList.add(bean);
            // Each successful encode raises the stored count that checkAddPermission compares
            // against the free limit.
            UserManager.incrementEncodeNum();
            // the last item reports the overall result
            if (encodeCount == (totalCount - 1)) {
                // For totalCount 3 the calls see encodeCount 0, 1 and 2. Only the third matches 3
                // - 1, and it picks success or failure by whether any earlier item failed.
                if (errorList.size() == 0) {
                    LogUtil.d(TAG, "onEncodeSuccess 1,errorList is empty!");
                    encodeListener.onSuccess(encryptedList, errorList);
                    LogUtil.d(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    LogUtil.d(TAG, "onEncodeSuccess,onFailed 1!");
                    encodeListener.onFailed(encryptedList, errorList);
                    LogUtil.d(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            encodeCount++;
        }

        @Override
        public void onEncodeFailed(String message, EncryptBean bean) {
            Log.e(TAG, "onEncodeFailed :" + message + ", src =" + bean.getOriginalPath());
            errorList.add(bean);
            // Same last-item test as on success. errorList has just received this bean, so a
            // failing last item always ends the batch in onFailed.
            if (encodeCount == (totalCount - 1)) {
                if (errorList.size() > 0) {
                    encodeListener.onFailed(encryptedList, errorList);
                }
            }
            encodeCount++;
        }
    };

    /**
     * Delivered on the main thread. A null event or an empty list is ignored, so no empty batch is
     * started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePickDataEvent(PickDataEvent event) {
        if (event != null) {
            List<ThumbnailBean> list = event.getThumbnailBeanList();

            if (list != null && list.size() != 0) {
                // clear followed by addAll replaces the previous pick instead of appending to it.
                pickedThumbnails.clear();
                pickedThumbnails.addAll(list);

                prepareImportedBeans();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and only a second press leaves the screen.
        if (selectMode) {
            exitSelectMode();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView(Bundle).
        EventBus.getDefault().unregister(this);

        LogUtil.d(TAG, "onDestroy()");
    }

    /**
     * Events with needRefresh false are ignored. Otherwise the decoded items are dropped from the
     * local list and the folder is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDecodeEvent(DecodeEvent event) {
        if (event == null) {
            return;
        }

        boolean needRefresh = event.isNeedRefresh();
        if (!needRefresh) {
            return;
        }

        for (ThumbnailBean bean : event.getThumbnailBeanList()) {
            thumbnails.remove(bean);
        }

        loadFolder(selectFolder);
    }

    /**
     * Any move event triggers a reload, so the grid matches the folder's current contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMoveEvent(MoveEvent event) {
        loadFolder(selectFolder);
    }

    /**
     * Batch-level decode result. Like the encode callback, it runs on the UI thread.
     */
    public EncryptCallbacks.DecodeCallback decodeListener = new EncryptCallbacks.DecodeCallback() {
        @Override
        public void onStart() {
            runOnUiThread(() -> {
                LogUtil.d(TAG, "DecodeList:onStart");
                showExportDialog();
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(() -> {
                LogUtil.d(TAG, "DecodeList:onSuccess");
                dismissExportDialog();
                // exitSelectMode clears selectedBeans, hides the bar and shows the add button
                // again.
                exitSelectMode();
                loadFolder(selectFolder);
            });
        }

        @Override
        public void onFailed(List<String> failedPaths) {
            runOnUiThread(() -> {
                LogUtil.d(TAG, "DecodeList:onFailed");
                dismissExportDialog();
                exitSelectMode();
                // Reloads only if some export succeeded. For example, 4 tasks with 4 failed paths
                // leave the grid as it is.
                if (failedPaths.size() < decodeBeans.size()) {
                    loadFolder(selectFolder);
                }
                for (String path : failedPaths) {
                    LogUtil.d(TAG, "export failed ," + "path :" + path);
                }
            });
        }
    };

    /**
     * Per-item decode results, counted with decodeCount against decodeBeans.size() the same way
     * the encode listener counts.
     */
    public EncryptCallbacks.DecodeProgressListener decodeProgressListener = new EncryptCallbacks.DecodeProgressListener() {
        @Override
        public void onDecodeStart() {
            LogUtil.d(TAG, "onDecodeStart");
        }

        @Override
        public void onDecodeSuccess(EncryptBean bean) {
            LogUtil.d(TAG, "onEncodeSuccess decodeCount =" + decodeCount + " ,size =" + decodeBeans.size());
            String relPath = PathConverter.getRelPath(bean.getOriginalPath());
            // Writes a null record under the item's relative path and lowers the encoded count
            // that import raised.
            MediaUtil.saveRecord(App.context, relPath, null);
            UserManager.decrementEncodeNum();
            // the last item reports the overall result
            if (decodeCount == (decodeBeans.size() - 1)) {
                // With 2 tasks, the second callback sees decodeCount 1 == 2 - 1 and reports
                // onSuccess only if no path has failed.
                if (errorPaths.size() == 0) {
                    LogUtil.d(TAG, "onEncodeSuccess 1,errorList is empty!");
                    decodeListener.onSuccess();
                    LogUtil.d(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    LogUtil.d(TAG, "onEncodeSuccess,onFailed 1!");
                    decodeListener.onFailed(errorPaths);
                    LogUtil.d(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }

            decodeCount++;
            LogUtil.d(TAG, "onDecodeSuccess");
        }

        @Override
        public void onDecodeFailed(String path) {
            errorPaths.add(path);
            // On the last item errorPaths already holds this path, so the batch ends in onFailed.
            if (decodeCount == (decodeBeans.size() - 1)) {
                if (errorPaths.size() > 0) {
                    decodeListener.onFailed(errorPaths);
                }
            }

            decodeCount++;
            LogUtil.d(TAG, "onDecodeFailed");
        }
    };

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        initWindow();
        initView();
        importDialog = DialogHelper.getInstance().createProgressDialog(this,
                getResources().getString(R.string.import_resource), false);
        exportDialog = DialogHelper.getInstance().createProgressDialog(this,
                getResources().getString(R.string.export_resource), false);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            selectFolder = intent.getStringExtra("select_folder");
            selectName = intent.getStringExtra("select_name");
            // Without an intent, the three fields keep their defaults of null, null and false.
            selectVideo = intent.getBooleanExtra("select_video", false);
        }

        // With no album name the method stops before loading and before re-attaching the adapter,
        // so the grid stays empty.
        if (TextUtils.isEmpty(selectName)) {
            return;
        }

        dirText.setText(selectName);
        LogUtil.d(TAG, "name =" + selectName);
        LogUtil.d(TAG, "folder =" + selectFolder);

        // 读取相册文件
        loadFolder(selectFolder);

        adapter.updateData(thumbnails);
        adapter.setVideoMode(selectVideo);
        recyclerView.setAdapter(adapter);

        // The empty-state hint text differs between video and photo albums.
        if (selectVideo) {
            nameText.setText("无内容点击右上角\n添加视频到本相册吧");
        } else {
            nameText.setText("无内容点击右上角\n添加照片到本相册吧");
        }
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(v -> finish());
        // Adding first goes through the login and quota checks in checkAddPermission.
        addButton.setOnClickListener(v -> {
            checkAddPermission();
        });
        restoreLayout.setOnClickListener(v -> {
            exportSelected();
        });
        deleteLayout.setOnClickListener(v -> {
            showDeleteDialog(getResources().getString(R.string.delete_notify));
        });
        findViewById(R.id.it_move_lyt).setOnClickListener(v -> moveSelected());
        // Toggles select-all. Turning it on marks every item through the adapter and copies the
        // adapter's data into selectedBeans; turning it off clears selectedBeans and unmarks
        // everything.
        selectLayout.setOnClickListener(v -> {
            if (!selectAllFlag) {
                selectAllFlag = true;
                adapter.setSelectAll(true);
                adapter.notifyDataSetChanged();
                selectAllItems();
            } else {
                selectAllFlag = false;
                selectedBeans.clear();
                adapter.setSelectAll(false);
                adapter.notifyDataSetChanged();
            }
        });
        // In selection mode a tap toggles the tapped item. Otherwise it opens the preview at that
        // position over the current list.
        adapter.setOnItemClickListener((holder, pos) -> {
            if (selectMode) {
                toggleItemChecked(pos, holder);
            } else {
                AlbumPreviewActivity.start(context, thumbnails, pos, 1, selectFolder);
            }
        });
        // A long press enters selection mode and slides in the bar. A long press while already
        // selecting leaves selection mode.
        adapter.setOnItemLongClickListener((view, pos) -> {
            if (!selectMode) {
                selectMode = true;
                adapter.setSelectMode(true);
                showBottomBar();
            } else {
                exitSelectMode();
            }
        });
    }

    private void initView() {
        context = this;
        thumbnails = new ArrayList<>();
        pickedThumbnails = new ArrayList<>();
        dirText = findViewById(R.id.it_tv_dir);
        recyclerView = findViewById(R.id.it_rv_album);
        bottomBar = findViewById(R.id.bottom_bar);
        restoreLayout = findViewById(R.id.it_restore_lyt);
        deleteLayout = findViewById(R.id.it_delete_lyt);
        selectLayout = findViewById(R.id.it_selected_lyt);
        // Four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        backButton = findViewById(R.id.as_iv_bask);
        addButton = findViewById(R.id.iv_add);
        emptyLayout = findViewById(R.id.empty_root);
        nameText = findViewById(R.id.tv_name);

        adapter = new AlbumDecoderAdapter(this);
        // The adapter receives thumbnails, the same list that loadFolder refills and
        // deleteSelectedFiles shrinks.
        adapter.setData(thumbnails);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initExtra() {
    }

    @Override
    public void initBanner() {
        bannerContainer = findViewById(R.id.banner_container);
    }

    private void prepareImportedBeans() {
        // An empty or null pick does nothing.
        if (pickedThumbnails == null || pickedThumbnails.size() == 0) {
            return;
        }

        for (ThumbnailBean bean : pickedThumbnails) {
            // Marks each bean with source type 1 and gives it a thumbnail path under
            // AppPaths.THUMB_DIR at the same relative path. A bean with no relative path keeps its
            // old temp path but is still encrypted.
            bean.setSourceType(1);
            String relPath = PathConverter.getRelPath(bean.getPath());
            if (TextUtils.isEmpty(relPath)) {
                continue;
            }

            bean.setTempPath(new File(AppPaths.THUMB_DIR, relPath).getAbsolutePath());
        }

        // Without a target folder, the beans are prepared but not encrypted.
        if (TextUtils.isEmpty(selectFolder)) {
            return;
        }
        encryptPickedBeans(pickedThumbnails);
    }

    private void checkAddPermission() {
        if (!UserManager.isLoggedIn()) {
            showLoginDialog();
            return;
        }

        // Non-VIP users are capped at 5 encoded items. For example, a count of 5 shows the VIP
        // dialog, while a count of 4 lets the import go ahead.
        if (!UserManager.isVip() && UserManager.getEncodeNum() >= 5) {
            showVipDialog();
            return;
        }

        showExportPrompt(getResources().getString(R.string.export_notify));
    }

    private void setAddButtonVisible(boolean visible) {
        addButton.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    private void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The callback clears and refills thumbnails in place, switches the empty view and pushes the
     * list to the adapter. A null folder leaves the list empty and shows the empty view.
     */
    private void loadFolder(String path) {
        FolderLoader.load(context, folder -> {
            thumbnails.clear();
            if (folder != null) {
                thumbnails.addAll(folder.getData());
            }

            if (thumbnails.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            adapter.updateData(thumbnails);
        }, path);
    }

    private void exportSelected() {
        // Resets the batch state first, because the decode listener compares decodeCount with
        // decodeBeans.size() - 1.
        selectMode = false;
        decodeBeans.clear();
        errorPaths.clear();
        decodeCount = 0;

        if (selectedBeans.size() == 0) {
            return;
        }

        for (ThumbnailBean bean : selectedBeans) {
            String relPath = PathConverter.getRelPath(bean.getPath());
            if (TextUtils.isEmpty(relPath)) {
                return;
            }

            // Both paths reuse the item's relative path. For example, relative "a/b.jpg" gives
            // DECODE_DIR/a/b.jpg for tempPath and selectFolder/a/b.jpg for decodePath.
            String tempPath = AppPaths.DECODE_DIR + File.separator + relPath;
            String decodePath = selectFolder + File.separator + relPath;
            // When bean.getPath() exists, the item's thumbnail, decode-dir copy and folder copy
            // are deleted, and its record and count are dropped right away with no decode task.
            // Otherwise an EncryptBean task is queued.
            if ((DirectoryUtil.exists(bean.getPath()))) {
                DirectoryUtil.deleteFile(bean.getTempPath());
                DirectoryUtil.deleteFile(tempPath);
                DirectoryUtil.deleteFile(decodePath);
                MediaUtil.saveRecord(App.context, PathConverter.getRelPath(bean.getPath()), null);
                UserManager.decrementEncodeNum();
            } else {
                // 加入到任务列表
                EncryptBean em = new EncryptBean(bean.getTempPath(), tempPath, bean.getPath(),
                        bean.getDate(), decodePath);
                decodeBeans.add(em);
            }
        }

        // Decoding starts only when there are tasks. With no tasks, neither listener fires, so the
        // screen leaves selection and reloads here.
        if (decodeBeans.size() > 0) {
            EncryptManager.getInstance().startDecode(decodeBeans, decodeListener, decodeProgressListener);

        } else {
            exitSelectMode();
            loadFolder(selectFolder);
        }
    }

    private void deleteSelectedFiles() {
        // Items leave thumbnails one at a time, and then the empty view is set from what remains.
        selectMode = false;
        if (selectedBeans.size() == 0) {
            return;
        }

        for (ThumbnailBean bean : selectedBeans) {
            String relPath = PathConverter.getRelPath(bean.getPath());
            if (TextUtils.isEmpty(relPath)) {
                return;
            }

            // Three files go for each item: the copy under DECODE_DIR, the thumbnail at
            // getTempPath and the copy inside this folder.
            String originalPath = AppPaths.DECODE_DIR + File.separator + relPath;
            String encodePath = selectFolder + File.separator + relPath;
            DirectoryUtil.deleteFile(originalPath);
            DirectoryUtil.deleteFile(bean.getTempPath());
            DirectoryUtil.deleteFile(encodePath);
            MediaUtil.saveRecord(App.context, relPath, null);
            UserManager.decrementEncodeNum();
            thumbnails.remove(bean);
        }

        if (thumbnails.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Selection is cleared only after the loop, because the loop iterates over selectedBeans.
        exitSelectMode();
        Toast.makeText(this, R.string.delete_resource, Toast.LENGTH_SHORT).show();
    }

    /**
     * The single exit from selection mode, used by back, long press, export success and failure,
     * delete and move. It resets both flags and the list, unmarks items in the adapter and hides
     * the bar.
     */
    private void exitSelectMode() {
        selectMode = false;
        selectAllFlag = false;
        selectedBeans.clear();
        adapter.setSelectAll(false);
        adapter.setSelectMode(false);
        hideBottomBar();
    }

    private void uncheckAll() {
        for (ThumbnailBean m : thumbnails) {
            m.setChecked(false);
        }
    }

    /**
     * Copies adapter.getData(), so the selection matches exactly what the adapter shows.
     */
    private void selectAllItems() {
        selectedBeans.clear();
        selectedBeans.addAll(adapter.getData());
    }

    /**
     * Flips the bean's checked flag and keeps selectedBeans and the holder's check state in step
     * with it. A null bean at pos is ignored.
     */
    private void toggleItemChecked(int pos, AlbumDecoderAdapter.ImageViewHolder holder) {

        ArrayList<ThumbnailBean> lists = adapter.getData();
        Log.e(TAG,"size :" + lists.size() + ", pos :" + pos);
        ThumbnailBean bean = lists.get(pos);
        if (bean != null) {
            holder.setCheckable(true);
            boolean isChecked = !bean.isChecked();
            LogUtil.d(TAG, "isChecked: " + isChecked);
            bean.setChecked(isChecked);
            if (bean.isChecked()) {
                selectedBeans.add(bean);
                holder.setChecked(true);
            } else {
                selectedBeans.remove(bean);
                holder.setChecked(false);
            }
        }
    }

    private void setAllChecked(boolean checked) {
        for (ThumbnailBean m : thumbnails) {
            m.setChecked(checked);
        }
    }

    private void encryptPickedBeans(List<ThumbnailBean> list) {
        // Clears the previous batch and sets totalCount before starting, because
        // encodeProgressListener's last-item test depends on both.
        encryptBeans.clear();
        encryptedList.clear();
        errorList.clear();
        encodeCount = 0;
        totalCount = list.size();
        EncryptManager manager = EncryptManager.getInstance();
        if (list != null && list.size() > 0) {
            // Each picked bean becomes a LocalThumbnailBean, is recorded by its relative path, and
            // is queued as an EncryptBean with its file size, date, source path and this folder as
            // the target.
            for (LocalThumbnailBean local : manager.toLocalBeans(list)) {
                MediaUtil.saveRecord(this, PathConverter.getRelPath(local.getPath()), local);
                encryptBeans.add(new EncryptBean(new File(local.getPath()).length(),
                        local.getDate(), local.getPath(), selectFolder));
            }
        }

        manager.startEncode(encryptBeans, encodeListener, encodeProgressListener);

    }

    private void showExportPrompt(String prompt) {

        // A stored true under "dialog_export" skips the prompt and calls ExportHelper.open at
        // once. The dialog's check box sets that value for next time.
        boolean checked = ((Boolean) UserManager.getPref(context, "dialog_export", false));
        if (checked) {
            ExportHelper.open(this, selectVideo);
            return;
        }

        AlertDialog dialog = DialogHelper.getInstance().createCheckDialog(this, prompt, (dialog1, isChecked) -> {
            Log.d(TAG, " checked = " + isChecked);
            ExportHelper.open(this, selectVideo);
            UserManager.putPref(context, "dialog_export", isChecked);
            dialog1.dismiss();
        });

        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 360);
    }

    private void showDeleteDialog(String prompt) {

        // Uses the same skip rule under "dialog_delete". Cancel also saves the box, so ticking it
        // and pressing Cancel still skips this dialog on later deletes.
        boolean checked = ((Boolean) UserManager.getPref(context, "dialog_delete", false));
        if (checked) {
            deleteSelectedFiles();
            return;
        }

        AlertDialog dialog = DialogHelper.getInstance().createCheckDialog(this, prompt, new DialogHelper.CheckDialogCallback() {
            @Override
            public void onConfirm(AlertDialog dialog, boolean checked) {
                deleteSelectedFiles();
                UserManager.putPref(context, "dialog_delete", checked);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog, boolean checked) {
                UserManager.putPref(context, "dialog_delete", checked);
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 360);
    }

    private void confirmDelete() {
        boolean notify = ((boolean)UserManager.getPref(context, "dialog_delete", false));
        if (notify) {
            deleteSelectedFiles();
        }

        AtomicBoolean checked = new AtomicBoolean(false);
        new ConfirmDialogHelper.ConfirmDialogBuilder(this).setMessage(getResources().getString(R.string.delete_notify)).setConfirmButton("我知道了", view -> {
                    deleteSelectedFiles();

                    UserManager.putPref(context, "dialog_delete", checked.get());
                }).setOnCheckedChangeListener((button, select) -> {
                    checked.set(select);
                }).build().show();
    }

    private void confirmExport() {
        boolean notify = ((boolean)UserManager.getPref(context, "dialog_export", false));
        if (notify) {
            ExportHelper.open(this, selectVideo);
            return;
        }

        AtomicBoolean checked = new AtomicBoolean(false);
        new ConfirmDialogHelper.ConfirmDialogBuilder(this).setMessage(getResources().getString(R.string.export_notify)).setConfirmButton("我知道了", view -> {
                    ExportHelper.open(this, selectVideo);

                    UserManager.putPref(context, "dialog_export", checked.get());
                }).setOnCheckedChangeListener((button, select) -> {
                    checked.set(select);
                }).build().show();
    }

    /**
     * Confirm posts a VipMsg on EventBus and then finishes this screen.
     */
    private void showVipDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("温馨提示");
        builder.setContent(getResources().getString(R.string.enter_open_vip));
        builder.setShowCancel(true);
        builder.setConfirmText("加入VIP");

        AlertDialog dialog1 = DialogHelper.getInstance().createDialog(context, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                EventBus.getDefault().post(new VipMsg());
                finish();
                dialog.dismiss();
            }
        });

        dialog1.show();
        DialogUtil.setDialogSize(dialog1, 260, 230);
    }

    /**
     * Confirm opens LoginActivity. Cancel only closes the dialog.
     */
    private void showLoginDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("温馨提示");
        builder.setContent(getResources().getString(R.string.enter_open_login));
        builder.setShowCancel(true);
        builder.setConfirmText("立即登录");

        AlertDialog dialog = DialogHelper.getInstance().createDialog(context, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                openActivity(LoginActivity.class);
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 230);
    }

    private void dismissImportDialog() {
        importDialog.dismiss();
    }

    private void showImportDialog() {
        importDialog.show();
    }

    private void dismissExportDialog() {
        exportDialog.dismiss();
    }

    private void showExportDialog() {
        exportDialog.show();
    }

    /**
     * Hides the add button while the bar is up. The bar slides by 84dp converted to pixels.
     */
    private void showBottomBar() {
        setAddButtonVisible(false);
        if (!bottomBarShown) {
            AnimUtil.slideIn(bottomBar, AnimUtil.dp2px(context, 84f));
            bottomBarShown = true;
        }
    }

    private void hideBottomBar() {
        setAddButtonVisible(true);
        if (bottomBarShown) {
            AnimUtil.slideOut(bottomBar, AnimUtil.dp2px(context, 84f));
            bottomBarShown = false;
        }
    }

    /**
     * Builds each selected item's path inside this folder and passes the list, with the folder, to
     * ChangeFolderActivity. exitSelectMode runs only after the list is built, because it clears
     * selectedBeans.
     */
    private void moveSelected() {

        if (selectedBeans.size() == 0) {
            return;
        }

        ArrayList<String> names = new ArrayList<>();
        for (ThumbnailBean bean : selectedBeans) {
            String relPath = PathConverter.getRelPath(bean.getPath());
            if (TextUtils.isEmpty(relPath)) {
                return;
            }

            String tmpPath = selectFolder + File.separator + relPath;
            Log.e(TAG, "moved file path :" + tmpPath);
            names.add(tmpPath);
        }

        exitSelectMode();
        ChangeFolderActivity.start(context, names, selectFolder);
    }

}
