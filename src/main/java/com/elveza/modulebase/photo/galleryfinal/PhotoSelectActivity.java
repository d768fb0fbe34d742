/*
 * A photo and video picker screen. After storage permission is granted, loadPhotos scans folders
 * on a worker thread, fills the shared folderList and photoList in place, and posts
 * MSG_REFRESH_FOLDERS so the adapters are notified on the main thread. Taps change selectedPhotos,
 * which photoAdapter also reads, or return or crop a single photo at once. Camera shots and crop
 * results come back through onActivityResult; a new shot goes to onPhotoPicked, which posts
 * MSG_ADD_PHOTO to insert it into the lists. Paths for the preview fragment travel through the
 * static PhotoPathHolder.selectedPaths, and onComplete drops missing files before handing the
 * selection to resultData.
 */
package com.elveza.modulebase.photo.galleryfinal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.adapter.PhotoListAdapter;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoSelectCallback;
import cn.finalteam.galleryfinal.model.PhotoFolderInfo;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.permission.EasyPermissions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.MediaScanner;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid picker backed by selectedPhotos. When GalleryFinal.getFunctionConfig() is null or GalleryFinal.getFunctionConfig().isMutiSelect() is true, a tap toggles
 * membership in selectedPhotos. Otherwise a tap returns or crops that single photo at once.
 */
public class PhotoSelectActivity extends PhotoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoListAdapter.OnPhotoActionListener, PhotoSelectCallback {

    private static final String TAG = PhotoSelectActivity.class.getSimpleName();

	/**
	 * initViews fills these view fields and bindListeners wires them, so both must run after
	 * setContentView and before any handler message reaches the views.
	 */
	private LinearLayout folderPanel;
	private ListView folderListView;
	private GridView photoGrid;
	private TextView emptyView;
	private View folderPanelBack;
	private TextView previewText;
    private TextView folderText;
    private ImageView folderTextArrow;
    private TextView cancelText;
    private TextView completeText;
    private TextView leftMenuText;
	private MsgView completeCountView;
	private PhotoListAdapter photoAdapter;
	private cn.finalteam.galleryfinal.adapter.FolderListAdapter folderAdapter;
	private TextView folderTitleText;

	/**
	 * Index 0 is treated as the all-items folder: addPhotoToFolders always prepends there,
	 * selectFolder clears currentFolderPath for it, and the refresh handler judges emptiness by it
	 * alone. The list is created once in onCreate and shared with folderAdapter, so it is refilled
	 * in place rather than reassigned.
	 */
	private List<PhotoFolderInfo> folderList;

	/**
	 * The folder currently shown in the grid. photoAdapter holds this same instance, so it is only
	 * cleared, filled and prepended to, never replaced.
	 */
	private List<PhotoInfo> photoList;

	/**
	 * The live selection, shared by reference with photoAdapter and returned by getSelectedPhotos.
	 * It is saved in onSaveInstanceState and refilled in place on restore, so the adapter keeps
	 * seeing the same list.
	 */
	private ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();

	/**
	 * Passed with selectedPhotos to PhotoTools.getAllPhotoFolder during loading and saved across
	 * recreation. This class never adds to it.
	 */
	private ArrayList<PhotoInfo> originalSelectedPhotos = new ArrayList<>();

    /**
     * Handler message codes. MSG_ADD_PHOTO carries a PhotoInfo in msg.obj, and MSG_REFRESH_FOLDERS
     * carries no payload.
     */
    private final int MSG_ADD_PHOTO = 1000;
	private final int MSG_REFRESH_FOLDERS = 1002;

	private Handler handler;

	/**
	 * When true, onResume resets it and asks for storage permission again, which reloads the
	 * photos if permission is already held.
	 */
	private boolean reloadPending = false;
	/**
	 * The file path handed to the camera. takePhoto sets it, onRequestPermissionsResult reuses it,
	 * and the camera branch of onActivityResult reads the shot from it and then clears it.
	 */
	private String cameraPath;

	/**
	 * The Handler is built with no explicit looper, so it binds to the thread constructing the
	 * activity, the main thread. All view and adapter work started by the loader thread arrives
	 * here.
	 */
	public PhotoSelectActivity() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

                // A new camera shot is merged into the grid and folder lists, then the selection
                // badge is refreshed.
                if (msg.what == MSG_ADD_PHOTO) {
                    PhotoInfo photoInfo = (PhotoInfo) msg.obj;
					addPhotoToFolders(photoInfo);
					updateCompleteState();
				} else if (msg.what == MSG_REFRESH_FOLDERS) {
					updateCompleteState();
					photoAdapter.notifyDataSetChanged();
					folderAdapter.notifyDataSetChanged();
                    if (folderList.get(0).getPhotoList() == null || folderList.get(0).getPhotoList().size() == 0) {
                        emptyView.setText(R.string.no_photo);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        photoGrid.setEnabled(true);
                        folderText.setEnabled(true);
                    }
                }
            }
        };
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both lists are stored as Serializable under the fixed keys that onRestoreInstanceState
		// reads back.
		outState.putSerializable("selectPhotoMap", selectedPhotos);
		outState.putSerializable("originalSelectPhotoMap", originalSelectedPhotos);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Cleared and refilled rather than reassigned, because photoAdapter was built in onCreate
		// around this exact list.
		selectedPhotos.clear();
		selectedPhotos.addAll((ArrayList<PhotoInfo>) savedInstanceState.getSerializable("selectPhotoMap"));
		originalSelectedPhotos = (ArrayList<PhotoInfo>) savedInstanceState.getSerializable("originalSelectPhotoMap");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Without a FunctionConfig the screen cannot choose between single and multi select, so it
        // finishes with an error before inflating any layout.
        if (GalleryFinal.getFunctionConfig() == null) {
			finishWithError(getString(R.string.please_reopen_gf), true);
			return;
		}

        setContentView(R.layout.activity_photo_select);

        // Starts at null, the same value selectFolder uses for the all-items folder at index 0.
        currentFolderPath = null;

		initViews();
		bindListeners();
		// Both adapters wrap the very lists that loadPhotos and the handler later fill, so
		// afterwards only notifyDataSetChanged is needed.
		folderList = new ArrayList<PhotoFolderInfo>();
		folderAdapter = new cn.finalteam.galleryfinal.adapter.FolderListAdapter(this, folderList, GalleryFinal.getFunctionConfig());
		folderListView.setAdapter(folderAdapter);

        photoList = new ArrayList<PhotoInfo>();
		photoAdapter = new PhotoListAdapter(this, photoList, selectedPhotos, screenWidth);
		photoAdapter.setOnPhotoActionListener(this);
		photoGrid.setAdapter(photoAdapter);

        // The selection preview is shown only when several photos can be chosen.
        if (GalleryFinal.getFunctionConfig().isMutiSelect()) {
			previewText.setVisibility(View.VISIBLE);
		}

        // set empty view if without data
		photoGrid.setEmptyView(emptyView);
		// At this point the selection is empty, so this sets the grey texts and the hidden count
		// badge.
		updateCompleteState();

        //开通相册权限
        requestStoragePermission();

        photoGrid.setOnScrollListener(GalleryFinal.getCoreConfig().getPauseOnScrollListener());
	}

	/**
	 * Looks up each view by id. It must run after setContentView, and before bindListeners
	 * dereferences these fields.
	 */
	private void initViews() {
        photoGrid = (GridView) findViewById(R.id.gv_photo_list);
        folderListView = (ListView) findViewById(R.id.lv_folder_list);
        folderPanel = (LinearLayout) findViewById(R.id.ll_folder_panel);
        folderPanelBack = findViewById(R.id.ll_folder_panel_back);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
        folderText = (TextView) findViewById(R.id.folder_text);
        folderTextArrow = (ImageView) findViewById(R.id.folder_text_arrow);
        previewText = (TextView) findViewById(R.id.preview_text);
        leftMenuText = (TextView) findViewById(R.id.iv_left_menu);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        completeText = (TextView) findViewById(R.id.complete_text);
        completeCountView = (MsgView) findViewById(R.id.complete_count);
        folderTitleText = (TextView) findViewById(R.id.title_folder);
    }

	/**
	 * All clickable views route to onClick, and folder rows route to onItemClick; both dispatch on
	 * the view or adapter id.
	 */
	private void bindListeners() {
        folderListView.setOnItemClickListener(this);
        folderPanelBack.setOnClickListener(this);
        folderText.setOnClickListener(this);
        folderTextArrow.setOnClickListener(this);
        previewText.setOnClickListener(this);
        leftMenuText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        completeCountView.setOnClickListener(this);
    }

	/**
	 * Called from the loader thread. Posting through handler moves the adapter notifications onto
	 * the main thread, 100 ms later.
	 */
	private void sendRefreshMessage() {
		handler.sendEmptyMessageDelayed(MSG_REFRESH_FOLDERS, 100);
	}

	/**
	 * Puts a new photo at the front of the visible grid and of folder 0. It also goes into either
	 * the folder returned by folderAdapter.getSelectFolder() or every folder whose cover photo shares its parent
	 * directory.
	 */
	private void addPhotoToFolders(PhotoInfo photoInfo) {

		// The grid list gets the photo at the front whichever folder is currently shown.
		photoList.add(0, photoInfo);
		photoAdapter.notifyDataSetChanged();
		// This local photoList hides the field and points at folder 0's own list. When folder 0
		// has no list yet, a new one is created and set back.
		List<PhotoInfo> photoList = this.folderList.get(0).getPhotoList();
		if (photoList == null) {
			photoList = new ArrayList<PhotoInfo>();
		}
		photoList.add(0, photoInfo);
		this.folderList.get(0).setPhotoList(photoList);

        // Once a folder has been picked (selectFolder stores it in the adapter), only that folder
        // also gets the photo. A folder that was empty takes the photo as its cover.
        if (folderAdapter.getSelectFolder() != null) {
			PhotoFolderInfo photoFolderInfo = folderAdapter.getSelectFolder();

            List<PhotoInfo> phList = photoFolderInfo.getPhotoList();
			if (phList == null) {
				phList = new ArrayList<PhotoInfo>();
			}
			phList.add(0, photoInfo);
			if (phList.size() == 1) {
				photoFolderInfo.setCoverPhoto(photoInfo);
			}
			folderAdapter.getSelectFolder().setPhotoList(phList);
		} else {
			// With no folder picked, each folder after index 0 gets the photo when its cover photo
			// has the same parent directory. For example, a shot saved as /x/Camera/a.jpg goes
			// into every folder whose cover lies in /x/Camera.
			String folderPath = new File(photoInfo.getPhotoPath()).getParent();
			for (int i = 1; i < this.folderList.size(); i++) {
				PhotoFolderInfo photoFolderInfo = folderList.get(i);
				String folderPathTmp = null;
				PhotoInfo coverPhoto = photoFolderInfo.getCoverPhoto();
				if (coverPhoto != null && !TextUtils.isEmpty(coverPhoto.getPhotoPath())) {
					folderPathTmp = new File(coverPhoto.getPhotoPath()).getParent();
				}
				if (TextUtils.equals(folderPath, folderPathTmp)) {
					List<PhotoInfo> phList = photoFolderInfo.getPhotoList();
					if (phList == null) {
						phList = new ArrayList<PhotoInfo>();
					}
					phList.add(0, photoInfo);
					photoFolderInfo.setPhotoList(phList);
					if (phList.size() == 1) {
						photoFolderInfo.setCoverPhoto(photoInfo);
					}
				}
			}
		}
		// Folder counts and covers may have changed, so the folder list is redrawn.
		folderAdapter.notifyDataSetChanged();
	}

	/**
	 * Receives the camera photo from onActivityResult. In multi-select the photo is appended to
	 * the selection and the whole selection is returned through resultData. In single-select it is
	 * cropped or returned alone. Either way MSG_ADD_PHOTO is posted after 100 ms, so the grid and
	 * folders also gain the photo.
	 */
	@Override
	protected void onPhotoPicked(PhotoInfo photo) {
        // 刷新图库
		Message msg = handler.obtainMessage();
		msg.obj = photo;
		msg.what = MSG_ADD_PHOTO;

        if (GalleryFinal.getFunctionConfig() == null || GalleryFinal.getFunctionConfig().isMutiSelect()) {
			if (selectedPhotos != null) {
				selectedPhotos.add(photo);
				resultData(selectedPhotos);
			}
            handler.sendMessageDelayed(msg, 100);

        } else {
            if (GalleryFinal.getFunctionConfig().isCrop()) {
				FunctionConfig config = GalleryFinal.getFunctionConfig();
				// getCropAspectX() and getCropAspectY() feed the crop aspect ratio, and getCropWidth() and getCropHeight() the maximum result size.
				// An empty getCropOutputPath() sends the crop to the shared cache file instead of that path.
				if (TextUtils.isEmpty(config.getCropOutputPath())) {
					startCrop(photo.getPhotoPath(), config.getCropAspectX(), config.getCropAspectY(), config.getCropWidth(), config.getCropHeight());
				} else {
					startCropWithOutput(photo.getPhotoPath(), config.getCropOutputPath(), config.getCropAspectX(), config.getCropAspectY(), config.getCropWidth(), config.getCropHeight());
				}

            } else {
                // In single-select without cropping, only the new photo is returned, in a
                // one-element list.
                ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				photos.add(photo);
				resultData(photos);
			}
            handler.sendMessageDelayed(msg, 100);
		}
	}

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Both the complete text and its count badge finish the selection.
        if (vId == R.id.complete_text || vId == R.id.complete_count) {
            onComplete();
        } else if (vId == R.id.preview_text) {
            // The selection preview opens at index 0 over the selected photos only, and their
            // paths are set in PhotoPathHolder before the fragment is created.
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                // 选中图片的路径通过静态变量交给预览界面
                PhotoPathHolder.selectedPaths = cn.finalteam.galleryfinal.utils.PhotoTools.getPhotoPaths(selectedPhotos);

                // The fragment goes on the back stack, so onBackPressed pops it and then redraws
                // the grid checks and the badge.
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                PhotoPreviewFragment fragment = PhotoPreviewFragment.newInstance(0, true, false);
                transaction.setCustomAnimations(R.anim.anim_photo_zoom_in, R.anim.anim_photo_zoom_out, R.anim.anim_photo_zoom_in, R.anim.anim_photo_zoom_out);
                transaction.add(R.id.photo_preview_fragment, fragment);
                transaction.addToBackStack(PhotoPreviewFragment.class.getName());
                transaction.commit();
            }
        } else if (vId == R.id.iv_left_menu) {
            onBackPressed();
        } else if (vId == R.id.cancel_text) {
            finish();
        } else if (vId == R.id.folder_text) {
            // Opens or closes the folder panel and its backdrop together, each with its own
            // animation.
            if(folderPanel.getVisibility() == View.VISIBLE){
                folderPanel.setVisibility(View.GONE);
                folderPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flip_horizontal_out));
                folderPanelBack.setVisibility(View.GONE);
                folderPanelBack.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_album_view_alpha_hide));
            }else{
                folderPanel.setVisibility(View.VISIBLE);
                folderPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flip_horizontal_in));
                folderPanelBack.setVisibility(View.VISIBLE);
                folderPanelBack.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_album_view_alpha_show));
            }
        } else if (vId == R.id.ll_folder_panel_back) {
            // Tapping the visible backdrop acts as back, which closes the open folder panel.
            if (folderPanelBack.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } else if (vId == R.id.folder_text_arrow) {
            // The arrow takes the same toggle path as the folder text.
            folderText.performClick();
        }
    }

    /**
     * A tap reported by the adapter takes the same path as a grid item click.
     */
    @Override
    public void onPhotoClick(View view, int position) {
        togglePhotoSelection(view, position);
    }

    @Override
    public void onPhotoPreview(PhotoInfo photo) {
        handlePhotoClick(photo);
    }

    /**
     * Browses the photos of the grid from the long-pressed one.
     */
    private void handlePhotoClick(PhotoInfo photo) {
        // A photo that is no longer in the current grid, for instance after a folder switch, is
        // ignored.
        int position = photoList.indexOf(photo);
        if (position < 0) {
            return;
        }
        // Unlike the selection preview, this hands over the paths of the whole grid and opens at
        // the photo's index in photoList.
        PhotoPathHolder.selectedPaths = cn.finalteam.galleryfinal.utils.PhotoTools.getPhotoPaths(photoList);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_photo_zoom_in, R.anim.anim_photo_zoom_out, R.anim.anim_photo_zoom_in, R.anim.anim_photo_zoom_out);
        transaction.add(R.id.photo_preview_fragment, PhotoPreviewFragment.newInstance(position, false, false));
        transaction.addToBackStack(PhotoPreviewFragment.class.getName());
        transaction.commit();
    }

	@Override
    public void takePhoto() {
        // The limit check uses ==, so the camera is blocked only when the selection holds exactly
        // GalleryFinal.getFunctionConfig().getMaxSize() photos.
        if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().isMutiSelect() && selectedPhotos != null && selectedPhotos.size() == GalleryFinal.getFunctionConfig().getMaxSize()) {
			toast(getString(R.string.select_max_tips));

        } else {
            //创建照片存储路径
            cameraPath = UserManager.createAlbumPhotoPath();
            // The path is kept in the field because onActivityResult reads the shot from it and
            // onRequestPermissionsResult reopens the camera with it.
            CameraUtil.openCamera(this, cameraPath);
		}
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Rows of the folder list switch folders, and any other adapter view is handled as the
		// photo grid.
		if (adapterView.getId() == R.id.lv_folder_list) {
            selectFolder(position);
            leftMenuText.setVisibility(View.VISIBLE);
        } else {
            togglePhotoSelection(view, position);
        }
	}

    /**
     * 文件夹选择
     */
	private void selectFolder(int position) {
        folderPanel.setVisibility(View.GONE);
        folderPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flip_horizontal_out));
        folderPanelBack.setVisibility(View.GONE);
        folderPanelBack.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_album_view_alpha_hide));

        // The grid list is refilled in place from the chosen folder, and a folder whose list is
        // null shows nothing.
        photoList.clear();

        PhotoFolderInfo photoFolderInfo = folderList.get(position);
        if (photoFolderInfo.getPhotoList() != null) {
            photoList.addAll(photoFolderInfo.getPhotoList());
        }
        photoAdapter.notifyDataSetChanged();

        // Folder 0 gives a null currentFolderPath. Any other folder gives the parent directory of
        // its cover photo, so a cover at /a/b/c.jpg gives /a/b, or null when the cover has no
        // path.
        if (position == 0) {
            currentFolderPath = null;
        } else {
            PhotoInfo photoInfo = photoFolderInfo.getCoverPhoto();
            if (photoInfo != null && !TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                File file = new File(photoInfo.getPhotoPath());
                currentFolderPath = file.getParent();
            } else {
                currentFolderPath = null;
            }
        }

        folderText.setText(photoFolderInfo.getFolderName());
        folderTitleText.setText(photoFolderInfo.getFolderName());
        // Stored in the adapter so that addPhotoToFolders puts later camera shots into this
        // folder.
        folderAdapter.setSelectFolder(photoFolderInfo);
        folderAdapter.notifyDataSetChanged();
        // Only the text changes here; the grid shows its empty view by itself when the adapter has
        // no items.
        if (photoList.size() == 0) {
            emptyView.setText(R.string.no_photo);
        }
	}

    /**
     * 图片点击：单选时直接返回或裁剪，多选时切换选中状态
     */
	private void togglePhotoSelection(View view, int position) {
        // position indexes photoList, the list the grid adapter shows.
        PhotoInfo photoInfo = photoList.get(position);
        if (GalleryFinal.getFunctionConfig() == null || GalleryFinal.getFunctionConfig().isMutiSelect()) {
            boolean isSelect = false;
            // Adding is blocked only when, with a config in multi mode, the selection already
            // holds exactly getMaxSize() photos.
            if (selectedPhotos != null && !selectedPhotos.contains(photoInfo)) {
                if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().isMutiSelect() && selectedPhotos.size() == GalleryFinal.getFunctionConfig().getMaxSize()) {
					toast(getString(R.string.select_max_tips));
					return;
				}
                isSelect = true;
				selectedPhotos.add(photoInfo);
			} else {
                // Removing takes out the first selected entry with the same path, so the match is
                // by path and not by object. A null selectedPhotos skips the loop, and any
                // exception during removal is ignored.
                try {
                    Iterator<PhotoInfo> iterator = selectedPhotos != null ? selectedPhotos.iterator() : null;
                    PhotoInfo selectedPhotoInfo;
                    while (iterator != null && iterator.hasNext()) {
                        selectedPhotoInfo = iterator.next();
                        if (selectedPhotoInfo != null && TextUtils.equals(selectedPhotoInfo.getPhotoPath(), photoInfo.getPhotoPath())) {
                            iterator.remove();
                            break;
                        }
                    }
                } catch (Exception ignored) {

                }
			}
            updateCompleteState();

			// With a ViewHolder tag only the tapped cell's check icon is redrawn; without a tag
			// the whole adapter is refreshed.
			PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) view.getTag();
            if (holder != null) {
                if (isSelect) {
                    holder.ivCheck.setImageResource(R.drawable.btn_pic_radio_button_pressed);
                } else {
                    holder.ivCheck.setImageResource(R.drawable.btn_pic_radio_button_normal);
                }
            } else {
                photoAdapter.notifyDataSetChanged();
            }

        } else {
            // In single mode a missing path, a missing file or a zero-length file shows the
            // permissions-denied tip and returns no photo.
            if (TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                toast(getString(R.string.permissions_denied_tips));
                return;
            }

            File file = new File(photoInfo.getPhotoPath());
            if(!file.exists() || file.length() <= 0){
                toast(getString(R.string.permissions_denied_tips));
                return;
            }

            // Crops with the same config values and output choice as onPhotoPicked.
            if (GalleryFinal.getFunctionConfig().isCrop()) {
				FunctionConfig config = GalleryFinal.getFunctionConfig();
				if (TextUtils.isEmpty(config.getCropOutputPath())) {
					startCrop(photoInfo.getPhotoPath(), config.getCropAspectX(), config.getCropAspectY(), config.getCropWidth(), config.getCropHeight());
				} else {
					startCropWithOutput(photoInfo.getPhotoPath(), config.getCropOutputPath(), config.getCropAspectX(), config.getCropAspectY(), config.getCropWidth(), config.getCropHeight());
				}

            } else {
				ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				photos.add(photoInfo);
				resultData(photos);
			}
		}
	}

	/**
	 * Anything selected turns the preview and complete texts blue and shows the badge with the
	 * count. An empty or null selection greys the preview, fades the complete text and hides the
	 * badge. It runs after each selection change and after a back-stack pop.
	 */
	public void updateCompleteState() {
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            previewText.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
            completeText.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
            completeCountView.setVisibility(View.VISIBLE);
            completeCountView.setText(String.valueOf(selectedPhotos.size()));
		} else {
            previewText.setTextColor(ContextCompat.getColor(this, R.color.home_gray));
            completeText.setTextColor(ContextCompat.getColor(this, R.color.tran30_blue));
            completeCountView.setVisibility(View.GONE);
		}
	}

    /**
     * Permission granted through EasyPermissions leads straight to loading.
     */
    @Override
    public void onPermissionsGranted(List<String> perms) {
        loadPhotos();
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        emptyView.setText(R.string.permissions_denied_tips);
    }

    /**
     * The 2001 here matches the request code passed to EasyPermissions.requestPermissions below.
     */
    @cn.finalteam.galleryfinal.permission.AfterPermissionGranted(2001)
    private void requestStoragePermission() {
        // Only the first and only entry is checked; the array form is what requestPermissions
        // takes.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms[0])) {
            //已经打开权限
            loadPhotos();
        } else {
            //没有打开相册权限
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_tips_gallery), 2001, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs for every request code, and the rest of this method handles only
        // REQUEST_CAMERA_PERMISSION.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }

        // Whenever CAMERA is not granted it offers the settings dialog; otherwise it opens the
        // camera with the current cameraPath.
        if (ContextCompat.checkSelfPermission(PhotoSelectActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The positive button opens the permission settings through Navigator, and the
            // negative button only dismisses, leaving the camera closed.
            new MaterialDialog.Builder(PhotoSelectActivity.this)
                    .title(R.string.permission_request).content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            Navigator.goPermissionSettings(PhotoSelectActivity.this);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission).negativeColorRes(R.color.home_gray_8).negativeText(R.string.cancel).show();
        } else {
            CameraUtil.openCamera(PhotoSelectActivity.this, cameraPath);
        }
    }

    /**
     * Shows the waiting text and disables the grid and the folder button; the refresh handler
     * enables them again only when folder 0 has photos.
     */
    private void loadPhotos() {
		emptyView.setText(R.string.waiting);
        photoGrid.setEnabled(false);
        folderText.setEnabled(false);
		// The folder scan runs on a separate thread. It builds a local list, copies it into the
		// shared fields, then posts the refresh.
		EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
			@Override
			public void run() {
				if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<PhotoInfo>();
				}

                // requestType 0 keeps the getAllPhotoFolder result followed by the
                // getAllVideoFolder result, 1 keeps only the former and 2 only the latter. Any
                // other value leaves the list empty. Both queries run before the switch in every
                // case.
                int requestType = GalleryFinal.getFunctionConfig().getRequestType();
                List<PhotoFolderInfo> folderList = new ArrayList<PhotoFolderInfo>();
				List<PhotoFolderInfo> temp = cn.finalteam.galleryfinal.utils.PhotoTools.getAllPhotoFolder(PhotoSelectActivity.this, selectedPhotos, originalSelectedPhotos, false);
				List<PhotoFolderInfo> photo = cn.finalteam.galleryfinal.utils.PhotoTools.getAllVideoFolder(PhotoSelectActivity.this);
				switch (requestType) {
                    case 0:
						folderList.addAll(temp);
						folderList.addAll(photo);
						break;
                    case 1:
						folderList.addAll(temp);
						break;
					case 2:
						folderList.addAll(photo);
						break;
				}

                // Filled in place because folderAdapter holds this list; the adapter is notified
                // later on the main thread.
                PhotoSelectActivity.this.folderList.clear();
                PhotoSelectActivity.this.folderList.addAll(folderList);

                // The grid starts with the photos of each folder named all_photo or all_video,
                // matched by localized string. With requestType 0 both are appended, in folder
                // order.
                photoList.clear();
				if (folderList.size() > 0) {
					for (PhotoFolderInfo folder : folderList) {
                        if (folder.getFolderName().equals(getString(R.string.all_photo)) || folder.getFolderName().equals(getString(R.string.all_video))) {
                            photoList.addAll(folder.getPhotoList());
						}
					}
				}
				sendRefreshMessage();
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before requesting, so a later resume does not reload again.
        if (reloadPending) {
            reloadPending = false;
            requestStoragePermission();
        }
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (GalleryFinal.getCoreConfig() != null && GalleryFinal.getCoreConfig().getImageLoader() != null) {
            // 低内存时清理图片内存缓存
			GalleryFinal.getCoreConfig().getImageLoader().clearMemoryCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending add and refresh messages, so none of them touches views after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// A screen recreated after a configuration change still needs the picker's config and callback.
		if (isFinishing()) {
			GalleryFinal.release();
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
        // Back closes the topmost layer first: an open preview fragment is popped, then an open
        // folder panel is closed, and only then does the screen finish.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (folderPanel.getVisibility() == View.VISIBLE) {
                folderPanel.setVisibility(View.GONE);
                folderPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flip_horizontal_out));
                folderPanelBack.setVisibility(View.GONE);
                folderPanelBack.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_album_view_alpha_hide));
            } else {
                finish();
            }
        } else {
            this.getSupportFragmentManager().popBackStack();
            // After the pop, the grid checks and the badge are redrawn from selectedPhotos.
            photoAdapter.notifyDataSetChanged();
            updateCompleteState();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The output Uri from UCropBuilder.getOutput is turned into a file path. A path that
            // cannot be resolved, or a missing file, reports failure. Otherwise the cropped file
            // is returned alone as a new PhotoInfo that has only its path set.
            case 69: {
                if (resultCode != RESULT_CANCELED && data != null) {
                    final Uri resultUri = UCropBuilder.getOutput(data);
                    if (resultUri != null) {
                            LogUtil.d(TAG, "onActivityResult, from crop url: " + resultUri.getPath());
                    }
                    final String cropPath = FilePathUtil.getFilePath(this, resultUri);
                    if (TextUtils.isEmpty(cropPath)) {
                        LogUtil.d(TAG, "crop path does not exist");
                        resultFailure("");
                        return;
                    }

                    File file = new File(cropPath);
                    if (!file.exists()) {
                        LogUtil.d(TAG, "crop file does not exist");
                        resultFailure("");
                        return;
                    }

                    ArrayList<PhotoInfo> photos = new ArrayList<>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(cropPath);
                    photos.add(photoInfo);
                    resultData(photos);
                }
                break;
            }

            // Here any result that is not cancelled is logged as a crop error and reported as
            // failure.
            case 96:
                if (resultCode != RESULT_CANCELED) {
                    LogUtil.d(TAG, "crop result error");
                    resultFailure("");
                }
                break;

            // Camera result. A cancel clears cameraPath. Otherwise the file is scanned into the
            // media store and, if it exists, wrapped in a PhotoInfo and passed to onPhotoPicked;
            // if not, failure is reported. A null cameraPath does nothing.
            case 5001:
                if (resultCode == RESULT_CANCELED) {
                    clearCameraPath();
                } else {
                    if (cameraPath != null) {
                        //添加到系统媒体库, 可用于刷新图库数据源
                        MediaScanner.scan(this, cameraPath, "image/jpeg");

                        File file = new File(cameraPath);
                        if (file.exists()) {
                            PhotoInfo photoInfo = new PhotoInfo();
                            // The id is a random number from Utils.getRandom between 10000 and
                            // 99999, not a media store id.
                            photoInfo.setPhotoId(cn.finalteam.galleryfinal.utils.Utils.getRandom(10000, 99999));
                            photoInfo.setPhotoPath(cameraPath);

                            // Cleared before onPhotoPicked; photoInfo already holds its own
                            // reference to the path.
                            clearCameraPath();

                            onPhotoPicked(photoInfo);
                        } else {
                            LogUtil.d(TAG, "onActivityResult, mCameraPath is null");
                            clearCameraPath();
                            resultFailure("");
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void clearCameraPath() {
        cameraPath = null;
	}

	@Override
	public void onCameraPermissionGranted() {
        // Passes false to the inherited handleCameraAction.
        handleCameraAction(false);
	}

	@Override
	public void onCameraPermissionDenied() {

	}

	@Override
	public void onCameraPermissionPermanentlyDenied() {

	}

	@Override
	public List<PhotoInfo> getSelectedPhotos() {
		// Returns the live selection list itself, the one the grid adapter also reads.
		return selectedPhotos;
	}

	@Override
	public void onComplete() {
		// Entries whose files are gone are pruned from selectedPhotos itself before it is
		// returned. If every file is gone, an empty list is still passed to resultData. With
		// nothing selected, only a log line is written.
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
            removeInvalidPhotos();
            resultData(selectedPhotos);
        } else {
            LogUtil.d(TAG, "onComplete choose no photo");
        }
    }

    /**
     * Removes entries with an empty path, a missing file or a zero-length file, through the
     * iterator so that removal during the loop is allowed. For example, [a.jpg with content, an
     * empty path, b.jpg of 0 bytes] leaves [a.jpg].
     */
    private void removeInvalidPhotos() {
        // 如果该路径下的文件不存在, 从列表中剔除
        File file;
        Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoInfo photoInfo = iterator.next();
            String photoPath = photoInfo.getPhotoPath();
            if (TextUtils.isEmpty(photoPath)) {
                iterator.remove();
            } else {
                file = new File(photoPath);
                if (!file.exists() || file.length() <= 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Crops into targetPath with an aspect ratio of coverWidth:coverHeight and a result of at most
     * outWidth by outHeight. Callers pass getCropAspectX and getCropAspectY as the cover values.
     * An empty source path does nothing.
     */
    private void startCropWithOutput(String sourcePath, String targetPath, int coverWidth, int coverHeight, int outWidth, int outHeight) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        UCropBuilder builder = UCropBuilder.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(targetPath)));
        builder.setAspectRatio((float) coverWidth, (float) coverHeight);
        builder.setMaxResultSize(outWidth, outHeight);
        builder.start(this);
    }

    /**
     * Same as startCropWithOutput, except that the output is always crop.jpg in the app cache
     * directory, so successive crops share one file.
     */
    private void startCrop(String sourcePath, int coverWidth, int coverHeight, int outWidth, int outHeight) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        UCropBuilder builder = UCropBuilder.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(getCacheDir(), "crop.jpg")));
        builder.setAspectRatio((float) coverWidth, (float) coverHeight);
        builder.setMaxResultSize(outWidth, outHeight);
        builder.start(this);
    }

}
