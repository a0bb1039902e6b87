/*
 * Lists the app's private photo albums as subfolders of AppPaths.imageRoot in a three-column grid,
 * and lets the user open, create, rename or delete them. Folder data flows from FolderLoader into
 * the shared folders list, which is handed to FolderAdapter and reloaded on every onResume and
 * after a rename or delete. New albums come from createFolderDir, which makes the directory and
 * appends it to folders directly; a FolderMsg event with position 0 starts this. Clicking a cell's
 * more-icon stores selectedFolder and opens a menu dialog, whose rename and delete choices come
 * back through the ItemActionListener methods. EventBus registration in initView is paired with
 * unregistration in onDestroyView.
 */
package ps.rio.privacysafe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.DialogUtil;
import app.util.LogUtil;

import media.picker.lib.data.FolderLoader;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.data.task.DeleteFolderTask;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.DirectoryUtil;
import media.picker.lib.util.FileIo;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.FolderAdapter;
import ps.rio.privacysafe.base.AdImageRootFragment;
import ps.rio.privacysafe.bean.FolderMsg;
import ps.rio.privacysafe.ui.AlbumActivity;
import ps.rio.privacysafe.ui.EditFolderActivity;

import app.shared.core.ui.dialog.DialogHelper;

public class PicFragment extends AdImageRootFragment implements
		DialogHelper.ItemActionListener {

    public static final String TAG = PicFragment.class.getSimpleName();
    public Unbinder unbinder;
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    /**
     * Backs the grid. loadFolders clears and refills it, and createFolderDir and
     * createUniqueFolder append to it. The same list object is passed to the adapter, so click
     * positions from the adapter index into it.
     */
    public List<ImageFolder> folders;
    public ArrayList<ThumbnailBean> thumbnails;
    public Context context;
    public PopupWindow popupWindow;

    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;

    @BindView(R.id.tv_name)
    public TextView tvName;

    /**
     * Set when a folder's more-icon is clicked, and read by showPopup to build the menu for that
     * folder.
     */
    public ImageFolder selectedFolder;
	
    /**
     * Name that initDirectories passes to createFolderDir when the image root has no entries.
     */
    public final String defaultFolderName = "默认相册";
    
    @Override
	public int getLayoutId() {
		return  R.layout.fragment_pic;
	}

	@Override
    public void bindViews(View view) {
        // The Unbinder returned here is what unbindViews calls later; after that, emptyRoot and
        // tvName are null again.
        unbinder = ButterKnife.bind(this,view);
    }

	@Override
	public void initBanner(View view) {
		bannerContainer = view.findViewById(R.id.banner_container);
	}
   
	@Override
	public void initView(View view) {
		super.initView(view);
		folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        // getContext is read once here; the adapter, the loader and every dialog below use this
        // cached value.
        context = getContext();
        recyclerView = view.findViewById(R.id.it_rv_image);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        // Three folder cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached to recyclerView only when a folder load completes, in
        // loadFolders.
        adapter = new FolderAdapter(context);
        adapter.setVideoMode(false);
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime. EventBus throws if the same subscriber registers twice, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
		
	}
	
	@Override
	public void initData()
	{
		super.initData();
		//初始化默認文件夾
		createDefaultDirs();
	}
	
	//產生默認文件夾
    private void createDefaultDirs() {
        // mkdirs also creates missing parent directories, and the exists checks skip directories
        // already present, so repeated initData calls change nothing.
        File file = new File(AppPaths.imageRoot);
        File videoThumbs = new File(AppPaths.videoThumbDir);
        if(!file.exists()) {
            file.mkdirs();
        }
        if(!videoThumbs.exists()) {
            videoThumbs.mkdirs();
        }
    }
	
	@Override
	public void initListener() {
		adapter.setOnItemClickListener(new FolderAdapter.OnFolderClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The more-icon opens the rename/delete menu, anchored at the icon's screen
				// position; any other view in the cell opens the album.
				if (view.getId() == R.id.it_iv_more) {
					selectedFolder = folders.get(position);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					showPopup(location);
				} else {
					openAlbum(position);
				}

			}
		});
	}
	
	@Override
	public void unbindViews() {
		// A second call throws IllegalStateException from PicFragment_ViewBinding.unbind, because
		// the binding clears its target on the first call.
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

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFolderMsg(FolderMsg msg) {
        Log.d(TAG, "onReceiveFolderMsg ");
        // Only messages with position 0 create an album here; every other position is ignored.
        if (msg.getPos() == 0) {
            addAlbumAndRefresh(msg.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up folders that changed while another activity was in
        // front.
        loadFolders();
    }

    @Override
    public void onDeleteClick(AlertDialog dialog, ImageFolder folder) {
        dialog.dismiss();
        showDeleteFolderDialog(folder);
    }

    @Override
    public void onRenameClick(AlertDialog dialog, ImageFolder folder) {
        dialog.dismiss();
        renameFolder(folder);
    }

    private void initDirectories() {
        File file = new File(AppPaths.imageRoot);
        File videoThumbs = new File(AppPaths.videoThumbDir);
        if(!file.exists()) {
            file.mkdirs();
        }
        if(!videoThumbs.exists()) {
            videoThumbs.mkdirs();
        }
        // A root with no entries gets one album named by defaultFolderName.
        if(file.listFiles().length == 0) {
            createFolderDir(defaultFolderName);
        }

    }

    private void loadFolders() {

		// The callback replaces the contents of folders wholesale, so entries appended in memory
		// by createFolderDir are swapped for what the loader reports.
		FolderLoader.load(context, false, new FolderLoader.FoldersLoadListener() {
            @Override
            public void onFolderLoaded(List<ImageFolder> folderList) {
                folders.clear();
                // A null result and an empty result both show the empty view. The adapter still
                // receives the cleared list, so old cells disappear.
                if (folderList != null && folderList.size() != 0) {
                    updateEmptyView(false);
                    folders.addAll(folderList);
                } else {
                    updateEmptyView(true);
                }
                adapter.setFolders(folders);
                // setAdapter runs on every load, which covers the first load (when no adapter is
                // attached yet) and fully rebinds the grid afterwards.
                recyclerView.setAdapter(adapter);
            }
        });
    }

	private void updateEmptyView(boolean empty) {
        emptyRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The hint text is set on every call, including when the empty view is hidden.
        tvName.setText("无内容点击右上角\n创建照片相册吧");
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
	
	private void openAlbum (int index) {
        ImageFolder folder = folders.get(index);
        String dir = folder.getDir();

        LogUtil.d("folder path :" + dir);

        // The extras select_folder, select_name and select_video carry the folder path, its
        // display name and image mode (false) to AlbumActivity.
        Intent i = new Intent(getContext(), AlbumActivity.class);
        i.putExtra("select_folder",dir);
        i.putExtra("select_name",folder.getName());
        i.putExtra("select_video",false);
        startActivity(i);
    }

    private void openEditFolder(ImageFolder folder) {

        // Path and name travel under IMAGE_FOLDER and IMAGE_NAME through the base class's
        // openActivity.
        Bundle bundle = new Bundle();
        String dir = folder.getDir();
        String name = folder.getName();
        bundle.putString("IMAGE_FOLDER",dir);
        bundle.putString("IMAGE_NAME",name);
        openActivity(EditFolderActivity.class,bundle);
    }
	
	
	/**
	 * Deletion runs on the AsyncTask thread pool. The folders reload and the toast shows whatever
	 * the result is, unless the fragment has been detached by then.
	 */
	private void deleteFolderAsync(String path) {
        new DeleteFolderTask(path, new DeleteFolderTask.Listener() {
            @Override
            public void onResult(boolean result) {
                if (!isAdded()) {
                    return;
                }
                loadFolders();
                ToastUtil.show(getResources().getString(R.string.delete_finish));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addAlbumAndRefresh(String name) {

        // createFolderDir appends the new folder to folders in memory, so the grid updates without
        // reading the disk. The next loadFolders replaces the list with the loader's result.
        createFolderDir(name);
        updateEmptyView(folders == null || folders.size() == 0);
        adapter.updateFolders(folders);
    }

    private void showCreateFolderDialog(String name) {

        // The hint shows the suggested name, and the confirm callback passes whatever text was
        // entered to addAlbumAndRefresh.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder()
												.setHint(name)
												.canceledOnTouchOutside(false)
												.setCancelable(true)
												.setConfirmText(App.context.getString(R.string.dialog_default_positive_text))
												.setCancelText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog alertDialog = DialogHelper.getInstance().createInputDialog(context,builder, new DialogHelper.InputListener() {
            @Override
            public void onInput(AlertDialog dialog, String name) {
                addAlbumAndRefresh(name);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        DialogUtil.setDialogSize(alertDialog,260,203);
    }

    private void createFolderDir(String name) {
    	
        // Example: name Trip gives imageRoot/Trip; if that path already exists, createUniqueFolder
        // picks the next free name instead.
        File f = new File(AppPaths.imageRoot + File.separator + name);
        if (!f.exists()) {
            f.mkdirs();
            folders.add(toImageFolder(f));
        } else { // exists ,create unique folder
            createUniqueFolder(f,name);
        }
    }

    private void showPopup(int[] location) {
        // Passing this as the listener sends the menu's rename and delete choices to onRenameClick
        // and onDeleteClick; activity is the host activity held by the base class.
        AlertDialog alertDialog = DialogHelper.getInstance().createFolderMenuDialog(activity,selectedFolder,this);
        alertDialog.show();
        // Places the 120 by 80 menu at the more-icon screen coordinates captured in initListener.
        DialogUtil.setDialogSizeAtLocation(alertDialog,120,80,location);
    }

    private ImageFolder toImageFolder(File f) {

        ImageFolder folder = new ImageFolder();
        String dir = f.getAbsolutePath();
        folder.setDir(dir);

        // Keeps the text after the last separator, so /x/images/Trip gives Trip.
        String name = dir.substring(dir.lastIndexOf(File.separator) + 1);
        LogUtil.d("file name =" + name);
        folder.setName(name);
        return folder;
    }
	
	private void renameFolder(ImageFolder folder) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder()
												.setHint("重命名相册")
												.canceledOnTouchOutside(false)
												.setCancelable(true)
												.setConfirmText(App.context.getString(R.string.dialog_default_positive_text))
												.setCancelText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog alertDialog = DialogHelper.getInstance().createInputDialog(context,builder, new DialogHelper.InputListener() {
            @Override
            public void onInput(AlertDialog dialog, String name) {
				// Empty input and names containing / leave the dialog open with a toast, so the
				// user can correct the name. A / would otherwise put the target in another
				// directory.
				if(TextUtils.isEmpty(name)){
					ToastUtil.show("文件名不能为空");
					return;
				}
				if (name.contains("/")) {
					ToastUtil.show("文件名不能包含/符号");
					return;
				}
                String currPath = folder.getDir();
                File file = new File(currPath);
                // The renamed folder stays beside the old one: /x/images/Trip renamed to Beach
                // targets /x/images/Beach.
                String destPath = file.getParent() + File.separator + name;

                File destDir = new File(destPath);
                // Any existing target is rejected before a rename is attempted, including the
                // folder's own current name.
                if(destDir.exists()){
                    ToastUtil.show("已经存在该相册");
                    return ;
                }
               boolean success = false;
               // Any exception from DirectoryUtil.rename counts as a failed rename.
               try{
				   success = DirectoryUtil.rename(currPath, destPath);
			   }catch(Exception e){
			   	 e.printStackTrace();
			   }
                // On failure the dialog closes and no stored value is moved to the new path's key.
                if (!success) {
                    ToastUtil.show(getResources().getString(R.string.album_rename_failed));
                    dialog.dismiss();
                    return ;
                } 
                // copy the value stored under the old path's key to the new path's key
                String original = FileIo.read(PathConverter.convert(currPath), "");
                FileIo.write(PathConverter.convert(destPath), original);
				// Reloading shows the folder under its new name.
				loadFolders();
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        DialogUtil.setDialogSize(alertDialog,260,203);
    }
	
	
	private void createUniqueFolder(File f,String name) {
        // The first loop pass tests the original path, which exists, so the first candidate is
        // name plus 1. For example, if Trip, Trip1 and Trip2 are all taken, the loop creates
        // Trip3.
        int k = 1;
        while(f.exists()) {
            f = new File(AppPaths.imageRoot + File.separator + name + k);
            k = k + 1;
        }
        f.mkdirs();
        folders.add(toImageFolder(f));
        Log.d(TAG, "autorename " + f.getName());
    }


    private void showDeleteFolderDialog(final ImageFolder folder) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("删除图片相册");
        builder.setContent("目录删除后，其内部的所有图片都将被删除！");
        builder.setShowCancel(true);
        builder.setCancelText("以后再说");
        builder.setConfirmText("确定删除");
        AlertDialog dialog = DialogHelper.getInstance().createDialog(context,builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(final AlertDialog dialog) {

                // Deletion starts before the dialog closes; the grid refreshes in the task's
                // callback, not here.
                deleteFolderAsync(folder.getDir());
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtil.setDialogSize(dialog,260,250);
    }

}
