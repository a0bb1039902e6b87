/*
 * Lists the app's video album folders in a three-column grid and lets the user open, create,
 * rename and delete them. The folder list is reloaded through FolderLoader on every resume. A tap
 * on an item's more icon records currentFolder and shows a menu dialog; the menu's choices come
 * back to onRenameClick and onDeleteClick, while any other tap opens AlbumActivity for that
 * folder. The folders list is shared state: loads clear and refill it, and folder creation appends
 * to it directly and pushes it to the adapter without rescanning disk. EventBus registration in
 * initView is paired with unregistration in onDestroyView, and a FolderMsg with position 1 creates
 * a folder with the message's name.
 */
package ps.rio.privacysafe.ui.fragment;

import app.util.LogUtil;
import app.util.DialogUtil;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import media.picker.lib.data.FolderLoader;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.data.task.DeleteFolderTask;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.DirectoryUtil;
import media.picker.lib.util.FileIo;
import app.util.ToastUtil;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import app.shared.core.ui.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.FolderAdapter;
import ps.rio.privacysafe.bean.FolderMsg;
import ps.rio.privacysafe.ui.AlbumActivity;
import ps.rio.privacysafe.ui.EditFolderActivity;

/**
 * Shows the video folders as a three-column grid. The options menu reports back through the
 * ItemActionListener callbacks onRenameClick and onDeleteClick. FolderMsg events are received on the main
 * thread.
 */
public class VideoFragment extends BaseFragment implements DialogHelper.ItemActionListener {
    public static final String TAG = VideoFragment.class.getSimpleName();
    /**
     * Folder name that ensureDefaultFolder creates when the video directory has no entries.
     */
    public final String defaultFolderName = "默认视频";
    public RecyclerView recyclerView;
    public FolderAdapter folderAdapter;
    /**
     * The same list instance is handed to the adapter, so reloads clear and refill it in place,
     * and created folders are appended to it.
     */
    public List<ImageFolder> folders;
    public ArrayList<ThumbnailBean> thumbnails;
    public Context context;
    /**
     * Set from the tapped item before the menu dialog opens, and passed to that dialog.
     */
    public ImageFolder currentFolder;
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;
    @BindView(R.id.tv_name)
    public TextView tvName;
    /**
     * Returned by ButterKnife.bind in bindViews and released in unbindViews, which clears the
     * bound view fields.
     */
    public Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        // Both video directories are created up front, before any folder loading reads them.
        ensureDirs();
    }

    @Override
    public void initView(View root) {
        // The lists are created here, so they exist before the click listener or onResume's load
        // use them.
        folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        context = getContext();
        recyclerView = root.findViewById(R.id.it_rv_image);

        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        folderAdapter = new FolderAdapter(context);
        folderAdapter.setVideoMode(true);

        // Registration lasts from view creation until onDestroyView, so FolderMsg events arrive
        // only while the view exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initListener() {
        // Clicks are split by view id: the more icon opens the per-folder menu, and any other view
        // opens the folder.
        folderAdapter.setOnItemClickListener((view, pos) -> {
            if(view.getId() == R.id.it_iv_more){
                currentFolder = folders.get(pos);
                // getLocationOnScreen fills this with the icon's x and y screen coordinates, which
                // position the menu dialog.
                int[] location = new int[2];

                view.getLocationOnScreen(location);

                showPopupMenu(location) ;
            }else{
                openFolder(pos);
            }
        });
    }

    /**
     * mkdirs also creates any missing parent directories, and its result is not checked.
     */
    private void ensureDirs(){
        File videoFolder = new File(AppPaths.videoDir);
        File videoHide = new File(AppPaths.videoHideDir);

        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        if (!videoHide.exists()) {
            videoHide.mkdirs();
        }
    }

    private void ensureDefaultFolder() {

        File videoFolder = new File(AppPaths.videoDir);
        File videoHide = new File(AppPaths.videoHideDir);

        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        if (!videoHide.exists()) {
            videoHide.mkdirs();
        }

        // If the video directory holds zero entries, the default folder is created so the grid is
        // not empty.
        File videoDefault = new File(AppPaths.videoDir);
        int size = videoDefault.listFiles().length;

        if( size == 0 ){
            createFolder(defaultFolderName);
        }
    }

    private void loadFolders() {

         // The callback replaces the list contents; a null or empty result shows the empty view
         // instead of the grid. The adapter is attached again on every load.
         FolderLoader.load(context, true, folderList -> {
            folders.clear();
            if (folderList == null || folderList.size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
                folders.addAll(folderList);
            }

           folderAdapter.setFolders(folders);
           recyclerView.setAdapter(folderAdapter);
        });
    }

    @Override
    public void unbindViews() {
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFolderMsg(FolderMsg msg) {
        Log.d(TAG, "onReceiveFolderMsg ");

        // Only messages whose position is 1 create a folder; all others are ignored.
        if(1 == msg.getPos()){
            String name = msg.getName();
            createFolderAndRefresh(name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume picks up changes made in other screens, such as the album or
        // edit activities.
        loadFolders();
    }

    private void showCreateFolderDialog(String hint) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder()
                .setHint(hint)
                .setCancelable(false)
                .setEditable(true)
                .setConfirmText(App.context.getString(R.string.dialog_default_positive_text))
                .setCancelText(App.context.getString(R.string.dialog_default_negative_text));

        AlertDialog mDialog = DialogHelper.getInstance().createInputDialog(context, builder,
                new DialogHelper.InputListener() {
                    @Override
                    public void onInput(AlertDialog dialog, String input) {
                        createFolderAndRefresh(input);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });

        mDialog.show();
        // Size is applied after show().
        DialogUtil.setDialogSize(mDialog, 260, 203);
    }

    /**
     * createFolder has already appended the new entry to folders, so the empty state is recomputed
     * from that list and the adapter is updated without reading disk again.
     */
    private void createFolderAndRefresh(String folderName) {
        createFolder(folderName);
        boolean isEmpty = folders == null || folders.size() == 0;
        showEmptyView(isEmpty);
        folderAdapter.updateFolders(folders);
    }

    private void createFolder(String folderName) {

        File folder = new File(AppPaths.videoDir +
                File.separator + folderName);

        // An existing name is not reused; the name gets a numeric suffix instead.
        if (!folder.exists()) {
            folder.mkdirs();
            folders.add(toImageFolder(folder));
        } else {
            createFolderAutoRename(folder, folderName);
        }
    }

    /**
     * The counter is appended directly to the name. For example, if "Trip" exists, "Trip1" is
     * tried, then "Trip2", and so on; the first name that does not exist is created and added to
     * folders.
     */
    private void createFolderAutoRename(File folder, String folderName) {

        int index = 1;

        while (folder.exists()) {

            folder = new File(AppPaths.videoDir +
                    File.separator + folderName + index);

            index++;
        }

        folder.mkdirs();
        folders.add(toImageFolder(folder));

        Log.d(TAG, "autorename " + folder.getName());
    }

    private ImageFolder toImageFolder(File folder) {
        ImageFolder imageFolder = new ImageFolder();

        String dir = folder.getAbsolutePath();
        imageFolder.setDir(dir);

        // The name is the last path segment of the absolute path, e.g. "/a/b/Trip" gives "Trip".
        String name = dir.substring(dir.lastIndexOf(File.separator) + 1);

        LogUtil.d("file name =" + name);
        imageFolder.setName(name);
        return imageFolder;
    }

    private void openFolder(int pos) {
        ImageFolder folder = folders.get(pos);
        String path = folder.getDir();

        LogUtil.d("folder path :" + path);

        Intent intent = new Intent(getContext(), AlbumActivity.class);
        // AlbumActivity receives the folder path, its display name and a flag marking it as a
        // video album.
        intent.putExtra("select_folder", path);
        intent.putExtra("select_name", folder.getName()) ;

        intent.putExtra("select_video", true) ;

        startActivity(intent);
    }

    private void showEmptyView(boolean isEmpty) {
        // The empty view and the grid always have opposite visibility.
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvName.setText("无内容点击右上角\n创建视频相册吧");
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }


    private void editFolder(ImageFolder folder) {
        Bundle bundle = new Bundle();
        String folderDir = folder.getDir();
        String folderName = folder.getName();

        // EditFolderActivity receives the folder's directory and name under these keys.
        bundle.putString("IMAGE_FOLDER", folderDir);
        bundle.putString("IMAGE_NAME", folderName);
        openActivity(EditFolderActivity.class, bundle);
    }

    private void showPopupMenu(int[] location) {

         // Passes this fragment as the listener, so menu choices arrive in onRenameClick and onDeleteClick.
         AlertDialog mDialog = DialogHelper.getInstance().createFolderMenuDialog(activity, currentFolder, this);
        mDialog.show();
        // The 120 by 80 menu dialog is placed at the tapped icon's screen location.
        DialogUtil.setDialogSizeAtLocation(mDialog, 120, 80, location);
    }

    @Override
    public void onRenameClick(AlertDialog dialog, ImageFolder folder) {
        // The menu dialog is closed before the rename input dialog is built.
        dialog.dismiss();

        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder()
                .setHint("重命名相册")
                .setCancelable(false)
                .setEditable(true)
                .setConfirmText(App.context.getString(R.string.dialog_default_positive_text))
                .setCancelText(App.context.getString(R.string.dialog_default_negative_text));

        AlertDialog mDialog = DialogHelper.getInstance().createInputDialog(context, builder,
                new DialogHelper.InputListener() {
                    @Override
                    public void onInput(AlertDialog dialog, String input) {
                        // Each validation failure shows a toast and returns without dismissing the
                        // dialog, so the user can correct the input.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtil.show("文件名不能为空");
                            return;
                        }

                        if (input.contains("/")) {
                            ToastUtil.show("文件名不能包含/符号");
                            return;
                        }

                        String oldDir = folder.getDir();

                        // The renamed folder stays in the same parent, e.g. "/a/b/Trip" renamed to
                        // "Beach" becomes "/a/b/Beach"; an existing target is refused below.
                        String newDir = new File(oldDir).getParent() + File.separator + input;
                        File newDirFile = new File(newDir);
                        if (newDirFile.exists()) {
                            ToastUtil.show("已经存在该相册");
                            return;
                        }

                        // An exception from rename leaves result false, so it takes the same
                        // failure path as a false return, which closes the dialog.
                        boolean result = false;
                        try {
                            result = DirectoryUtil.rename(oldDir, newDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!result) {
                            ToastUtil.show(getResources().getString(R.string.album_rename_failed));
                            dialog.dismiss();
                            return;
                        }

                        // The text stored under the converted old path is written under the
                        // converted new path.
                        String content = FileIo.read(PathConverter.convert(oldDir), "");
                        FileIo.write(PathConverter.convert(newDir), content);

                        // The list is reloaded from disk so the grid shows the new name.
                        loadFolders();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });

        mDialog.show();
        DialogUtil.setDialogSize(mDialog, 260, 203);
    }

    @Override
    public void onDeleteClick(AlertDialog dialog, ImageFolder folder) {

        // The menu is dismissed first; deletion happens only if the confirmation dialog's confirm
        // button is pressed.
        dialog.dismiss();

        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("删除视频相册");
        builder.setContent("目录删除后，其内部的所有视频都将被删除！");
        builder.setShowCancel(true);
        builder.setCancelText("以后再说");
        builder.setConfirmText("确定删除");


        AlertDialog mDialog = DialogHelper.getInstance().createDialog(context, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {

                 // Deletion runs in the background, and the dialog closes right away without
                 // waiting for it.
                 deleteFolder(folder.getDir());

                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        mDialog.show();
        DialogUtil.setDialogSize(mDialog, 260, 250);
    }

    private void deleteFolder(String item) {
        // Uses the thread pool executor instead of AsyncTask's default serial executor. The
        // callback reloads the list once deletion is done, if the fragment is still attached.
        new DeleteFolderTask(item, result -> {
            // getResources needs an attached fragment, so the reload and toast are skipped once
            // the fragment is detached.
            if (!isAdded()) {
                return;
            }
            loadFolders();
            ToastUtil.show(getResources().getString(R.string.delete_finish));
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
