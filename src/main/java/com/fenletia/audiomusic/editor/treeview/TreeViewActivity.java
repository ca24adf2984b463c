/*
 * Lets the user pick a folder for saving recordings from a tree of storage folders, then returns
 * the choice to the calling activity. onCreate first lists the visible, writable top-level folders
 * of the internal storage root into parallel lists. getFolderInter then turns those lists into
 * nodes two levels deep under a storage node. An SD card node is added when RecorderService
 * reports a card path, but it is filled with folders only below KitKat. A node click writes the
 * node's path into the status bar, and the OK button later reads that text back, makes sure the
 * target folder exists, confirms in a dialog and finishes with RESULT_OK and a "location path"
 * extra.
 */
package com.fenletia.audiomusic.editor.treeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.fenletia.audiomusic.editor.treeview.IconTreeItemHolder.IconTreeItem;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener;
import com.unnamed.b.atv.model.TreeNode.TreeNodeLongClickListener;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.AppFlags;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class TreeViewActivity extends Activity {
    /**
     * Parallel lists filled by getDir: index i of pathHeader is the full path of the folder whose
     * name sits at index i of listDataHeader, and getFolderInter reads both by the same index.
     */
    List<String> pathHeader=new ArrayList<>();
    List<String> listDataHeader=new ArrayList<>();
    /**
     * Same pairing for the SD card, filled by getDirExtSDCard and read by getFolderExtSDCard.
     */
    List<String> pathHeaderExtSDCard=new ArrayList<>();
    List<String> listDataHeaderExtSDCard=new ArrayList<>();
    /**
     * Not assigned in this class, so every Arrays.sort call receives null and falls back to File's
     * natural order, which compares abstract pathnames.
     */
    Comparator<? super File> comparator;
    TextView btn_ok_folder;
    private TextView statusBar;
    private AndroidTreeView tView;
    ViewGroup containerView;
    TreeNode folderExtSDCard,storage;
    TextView note_location;
    /**
     * Recordings folder name from resources; the OK button appends it to a chosen path unless that
     * path already ends with it.
     */
    String folder;
    Object valueSave;
    /**
     * pathInter is the internal storage root; textPath is the current save location, which every
     * node click compares against.
     */
    String pathInter, textPath;
    /**
     * Position in the banner retry chain: 0 means the first id, 1 and 2 the fallback ids.
     */
    private int tryToReloadBannerAds = 0;
    ImageView giftView;
    InterstitialAd mInterstitialAdGift = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tree_view);
        folder=getResources().getString(R.string.file_path);
        pathInter = Environment.getExternalStorageDirectory().toString();
        // Order matters: loadGui binds the views the node click listener writes to, and getDir
        // fills the lists that getFolderInter reads further down.
        loadGui();
        getDir(pathInter);

            // textPath has to be set before the tree is shown, because the click listener calls
            // equals on it.
            textPath =SoundRecorderPreferenceActivity.getChangSavePath(this);
        // The SD path is checked for null first, so a device without a card always gets the
        // internal-storage note.
        if (RecorderService.pathExtSDCard != null && textPath.equals(RecorderService.pathExtSDCard)) {
            note_location.setText(UtilsFun.noteStorage(this, true));
        } else {
            note_location.setText(UtilsFun.noteStorage(this, false));
        }
        TreeNode root = TreeNode.root();
        if(RecorderService.pathExtSDCard != null){
            String add="";
            // Label suffix built from free space plus the remaining-time string without its first
            // two characters; it stays empty when free space could not be computed.
            if (!RecorderService.isCantCalFreeSpace)add=" ("+ RecorderService.storageMemorySDCard+" "+getResources().getString(R.string.avaliable_infomation)+" "+ RecorderService.storageTimeSDCard.substring(2);
            folderExtSDCard = new TreeNode(new IconTreeItem(R.string.ic_sd_card,getResources().getString(R.string.sd_card)+add, RecorderService.pathExtSDCard));
        }
        String add2="";
        if (!RecorderService.isCantCalFreeSpace)add2=" ("+ RecorderService.storageMemory+" "+getResources().getString(R.string.avaliable_infomation)+" "+ RecorderService.storageTime.substring(2);
        storage = new TreeNode(new IconTreeItem(R.string.ic_phone2,getResources().getString(R.string.internal_storage)+add2, pathInter));
        getFolderInter(storage);
        if(folderExtSDCard != null){
            // Below KitKat the SD node gets folder children; on newer versions it is added with
            // none, so only the card root can be selected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getDirExtSDCard(RecorderService.pathExtSDCard);
                getFolderExtSDCard(folderExtSDCard);
            }
            root.addChildren(storage,folderExtSDCard);
        }else{
            root.addChildren(storage);
        }

        // The tree view owns the node hierarchy built above; every node uses IconTreeItemHolder
        // and the same click listener.
        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        containerView.addView(tView.getView());

        // Expansion state is restored only after the tree view exists, since restoreState works on
        // tView's nodes.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }

        giftView = (ImageView) findViewById(R.id.btn_gift);
        if (AppFlags.TEST_MODE) {
            addFullScreenAdsGift();
            initBannerHomeScreen(getString(R.string.banner_bottom_0));
        }
    }
    /**
     * Failure trace: the first id fails, the counter goes from 0 to 1 and banner_bottom_1 is
     * tried; that fails, so 1 goes to 2 and banner_bottom_2 is tried; a third failure resets the
     * counter to 0 and starts no further call.
     */
    private void initBannerHomeScreen(String id) {
        if (AppFlags.TEST_MODE) {
            AdListener adListener = new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Retry with the next banner id, at most twice
                    if (tryToReloadBannerAds < 2) {
                        tryToReloadBannerAds++;
                        if (tryToReloadBannerAds == 1) {
                            initBannerHomeScreen(getString(R.string.banner_bottom_1));
                        } else if (tryToReloadBannerAds == 2) {
                            initBannerHomeScreen(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        tryToReloadBannerAds = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A successful load ends the chain, so a later failure starts again from
                    // banner_bottom_1.
                    tryToReloadBannerAds = 0;
                    refreshAds();
                }
            };
            Context context = getContext();
        }
    }
    private void refreshAds() {
        LinearLayout ll_ads = (LinearLayout) findViewById(R.id.ll_ads);
    }
        /**
         * findViewById returns null when the layout has no btn_gift view, so the null check keeps
         * this from throwing.
         */
        private void addFullScreenAdsGift(){
            giftView = (ImageView) findViewById(R.id.btn_gift);
            if(giftView != null) giftView.setVisibility(View.GONE);
        }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Shared by every fillDownloadsFolder call and never reset; it also numbers the node labels.
     */
    private int counter = 0;
    /**
     * Each call nests one node under the previous one. Starting from counter 0, it creates
     * Downloads0 under parent, Downloads1 under that, and so on down to Downloads4, then stops
     * once counter reaches 5. Any later call adds just one node, because counter is already 5 or
     * more.
     */
    private void fillDownloadsFolder(TreeNode parent) {
        TreeNode downloads = new TreeNode(new IconTreeItem(R.string.ic_folder, "Downloads" + counter++,null));
        parent.addChild(downloads);

        if (counter < 5)
            fillDownloadsFolder(downloads);
    }
    /**
     * Every node's value is an IconTreeItem, including the storage and SD card roots, which is why
     * the cast holds.
     */
    private TreeNodeClickListener nodeClickListener = new TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            IconTreeItem item = ((IconTreeItem) value);
            // The status bar text is the selection that the OK button reads later.
            statusBar.setText(item.path);
            valueSave = value;
            // OK is enabled only for a path other than the current save location; clicking the
            // node whose path equals textPath leaves OK at alpha 0.5 and disabled.
            if (!textPath.equals(item.path)) {
                btn_ok_folder.setAlpha(1);
                btn_ok_folder.setEnabled(true);
            } else {
                btn_ok_folder.setAlpha(0.5f);
                btn_ok_folder.setEnabled(false);
            }
            // This is a substring test: any path containing the internal root counts as internal,
            // and every other path gets the SD card note.
            if(item.path.contains(pathInter)) note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this,false));
            else note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this, true));
        }
    };
    /**
     * Records the item in valueSave and returns true, which tells the tree view the long click was
     * consumed.
     */
    private TreeNodeLongClickListener nodeLongClickListener = new TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            IconTreeItem item = ((IconTreeItem) value);
            valueSave = value;
            return true;
        }
    };
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the expanded-node state under the key that onCreate reads back.
        outState.putString("tState", tView.getSaveState());
    }

    /**
     * Binds the views and button handlers; it must run before any node click, since the click
     * listener writes to statusBar, btn_ok_folder and note_location.
     */
    private void loadGui() {
        containerView = (ViewGroup) findViewById(R.id.container);
        statusBar = (TextView) findViewById(R.id.status_bar);
        note_location=(TextView)findViewById(R.id.note_location);
        LinearLayout skip_custom=(LinearLayout)findViewById(R.id.skip_custom);
        // Finishes without setResult, so the caller receives Activity's default RESULT_CANCELED.
        skip_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView btn_default = (TextView) findViewById(R.id.btn_default_folder);
        btn_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Returns the default path at once, without creating any folder.
                i.putExtra("location path", SoundRecorderPreferenceActivity.getPathDefault(TreeViewActivity.this));
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        btn_ok_folder = (TextView) findViewById(R.id.btn_ok_folder);
        // OK starts disabled and is enabled only by a node click, so statusBar holds a path
        // whenever OK is pressed.
        btn_ok_folder.setAlpha(0.5F);
        btn_ok_folder.setEnabled(false);
        btn_ok_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = statusBar.getText().toString();
                // Takes the last path segment. For example, ".../Music" becomes ".../Music/" +
                // folder, while a path that already ends in folder is kept as is.
                String textFolder = path.substring(path.lastIndexOf("/")+1);
                if(!textFolder.equals(folder)) path = path + "/" + folder;
                File file = new File(path);
                // mkdirs returns false when the folder cannot be created, so the exists check that
                // follows picks the error dialog in that case.
                if (!file.exists())file.mkdirs();
                if (file.exists()) {
                    // path already ends with folder at this point, so this branch matches only
                    // when the SD path's own last segment is folder.
                    if(path.equals(RecorderService.pathExtSDCard)) {
                        final Dialog dialog = new Dialog(TreeViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_notification_change_sdcard);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_path_folder = (TextView) dialog.findViewById(R.id.tv_path_folder);
                        tv_path_folder.setText(path);
                        TextView btn_change_loc = (TextView) dialog.findViewById(R.id.btn_change_loc);
                        btn_change_loc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result is rebuilt from statusBar rather than from path:
                                // folder is appended only when the selection is exactly the
                                // internal root, so a subfolder selection is returned without the
                                // folder segment.
                                String pathInter = Environment.getExternalStorageDirectory().toString();
                                String str = statusBar.getText().toString();
                                if (str.equals(pathInter))
                                    str = str + "/" + folder;
                                Intent i = new Intent();
                                i.putExtra("location path", str);
                                setResult(Activity.RESULT_OK, i);
                                // setResult comes before finish so that the caller receives the
                                // extra.
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else{
                        final Dialog dialog = new Dialog(TreeViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Same confirmation flow as the SD branch, but with the change-location
                        // layout.
                        dialog.setContentView(R.layout.dialog_notification_change_location);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_path_folder=(TextView)dialog.findViewById(R.id.tv_path_folder);
                        tv_path_folder.setText(path);
                        TextView btn_change_loc=(TextView)dialog.findViewById(R.id.btn_change_loc);
                        btn_change_loc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String pathInter= Environment.getExternalStorageDirectory().toString();
                                String str=statusBar.getText().toString();
                                if(str.equals(pathInter))str=str+"/"+folder;
                                Intent i = new Intent();
                                i.putExtra("location path", str);
                                setResult(Activity.RESULT_OK, i);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Folder creation failed: this reuses the SD dialog layout, hides tv_gone and
                    // shows an error text; its button only dismisses the dialog and leaves the
                    // picker open.
                    final Dialog dialog = new Dialog(TreeViewActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_notification_change_sdcard);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tv_path_folder=(TextView)dialog.findViewById(R.id.tv_path_folder);
                    TextView tv_gone=(TextView)dialog.findViewById(R.id.tv_gone);
                    tv_gone.setVisibility(View.GONE);
                    tv_path_folder.setText(getResources().getString(R.string.can_not_creat_folder));
                    TextView btn_change_loc=(TextView)dialog.findViewById(R.id.btn_change_loc);
                    btn_change_loc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Keeps only direct children that are visible, readable and writable directories. If dirPath
     * cannot be listed, listFiles returns null and the lists stay empty, so the storage node gets
     * no children.
     */
    private void getDir(String dirPath) {
        File f = new File(dirPath);
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, comparator);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isHidden() && file.canRead() && file.canWrite() && !file.isFile() && file.isDirectory()) {
                pathHeader.add(file.getPath());
                listDataHeader.add(file.getName());
            }
        }

    }
    /**
     * If dirPath ends with the folder name, its parent is listed instead; for example, ".../card/"
     * + folder lists ".../card".
     */
    private void getDirExtSDCard(String dirPath) {
        String text = dirPath.substring(dirPath.lastIndexOf("/")+1);
        if(text.equals(folder)) dirPath = dirPath.substring(0,dirPath.lastIndexOf("/"));
        File f = new File(dirPath);
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, comparator);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isHidden() && file.canRead() && file.canWrite() && !file.isFile() && file.isDirectory()) {
                pathHeaderExtSDCard.add(file.getPath());
                listDataHeaderExtSDCard.add(file.getName());
            }
        }
    }
    /**
     * Builds the same two levels under the SD node as getFolderInter does for internal storage,
     * but from the SD card lists.
     */
    private void getFolderExtSDCard(TreeNode root) {
        for (int m = 0; m < listDataHeaderExtSDCard.size(); m++) {
            TreeNode folderDetail = new TreeNode(new IconTreeItem(R.string.ic_folder, listDataHeaderExtSDCard.get(m), pathHeaderExtSDCard.get(m)));
            List<String> path_listF = new ArrayList<>();
            List<String> name_listF = new ArrayList<>();
            File f = new File(pathHeaderExtSDCard.get(m));
            File[] files = f.listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files, comparator);
            for (int k = 0; k < files.length; k++) {
                File file = files[k];
                if (!file.isHidden() && file.canRead() && file.canWrite() && !file.isFile() && file.isDirectory()) {
                    path_listF.add(file.getPath());
                    name_listF.add(file.getName());
                    TreeNode childFolder = new TreeNode(new IconTreeItem(R.string.ic_folder, file.getName(), file.getPath()));
                    File f1 = new File(file.toString());
                    File[] files1 = f1.listFiles();
                    if (files1 == null) {
                        continue;
                    }
                    Arrays.sort(files1, comparator);
                    for (int j = 0; j < files1.length; j++) {
                        File file1 = files1[j];
                        if (!file1.isHidden() && file1.canRead() && file1.canWrite() && !file1.isFile() && file1.isDirectory()) {
                            TreeNode item = new TreeNode(new IconTreeItem(R.string.ic_folder, file1.getName(), file1.getPath()));
                            childFolder.addChild(item);
                        }
                    }
                    folderDetail.addChild(childFolder);
                }
            }
            root.addChildren(folderDetail);
        }
    }
    /**
     * Each header folder becomes a node holding its qualifying subfolders, and each of those holds
     * its own qualifying subfolders, so the tree under storage is three folder levels deep.
     */
    private void getFolderInter(TreeNode root) {
        for (int m = 0; m < listDataHeader.size(); m++) {
            TreeNode folderDetail = new TreeNode(new IconTreeItem(R.string.ic_folder, listDataHeader.get(m), pathHeader.get(m)));
            List<String> path_listF = new ArrayList<>();
            List<String> name_listF = new ArrayList<>();
            File f = new File(pathHeader.get(m));
            File[] files = f.listFiles();
            // A top-level folder whose listing fails is skipped entirely, not added as an empty
            // node.
            if (files == null) {
                continue;
            }
            Arrays.sort(files, comparator);
            for (int k = 0; k < files.length; k++) {
                File file = files[k];
                if (!file.isHidden() && file.canRead() && file.canWrite() && !file.isFile() && file.isDirectory()) {
                    path_listF.add(file.getPath());
                    name_listF.add(file.getName());
                    TreeNode childFolder = new TreeNode(new IconTreeItem(R.string.ic_folder, file.getName(), file.getPath()));
                    File f1 = new File(file.toString());
                    File[] files1 = f1.listFiles();
                    // Likewise, a second-level folder that cannot be listed is left out of
                    // folderDetail, because the continue bypasses the addChild below.
                    if (files1 == null) {
                        continue;
                    }
                    Arrays.sort(files1, comparator);
                    for (int j = 0; j < files1.length; j++) {
                        File file1 = files1[j];
                        if (!file1.isHidden() && file1.canRead() && file1.canWrite() && !file1.isFile() && file1.isDirectory()) {
                            TreeNode item = new TreeNode(new IconTreeItem(R.string.ic_folder, file1.getName(), file1.getPath()));
                            childFolder.addChild(item);
                        }
                    }
                    // Added after its own children, so each second-level node already holds its
                    // third level.
                    folderDetail.addChild(childFolder);
                }
            }
            root.addChildren(folderDetail);
        }
    }
    /**
     * Returns the activity itself as the Context used by the banner setup.
     */
    public Context getContext() {
        return this;
    }
}
