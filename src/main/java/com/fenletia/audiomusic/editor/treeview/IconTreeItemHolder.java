/*
 * Builds the row view for one node of the library's TreeNode tree: each row shows the node's value
 * as an icon text and a name. The path travels with the value for callers; the row never shows it.
 */
package com.fenletia.audiomusic.editor.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * A folder node of the folder picker: a word for its icon, then its name.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        // Inflating with a null parent leaves the layout params to whatever container the tree
        // places the view in.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tree_node, null, false);
        ((TextView) view.findViewById(R.id.tv_node_icon)).setText(value.icon);
        ((TextView) view.findViewById(R.id.tv_node_name)).setText(value.text);
        return view;
    }

    public static class IconTreeItem {
        public int icon;
        public String text;
        /**
         * Held for callers; createNodeView does not read it.
         */
        public String path;

        public IconTreeItem(int icon, String text, String path) {
            this.icon = icon;
            this.text = text;
            this.path = path;
        }
    }
}
