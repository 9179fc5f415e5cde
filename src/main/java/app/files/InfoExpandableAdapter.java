/*
 * Feeds an ExpandableListView with titled groups, each expanding to title-and-description rows
 * built from FileInfo. Group order comes from the groups list, and each group's children are found
 * by using its title as the key into childrenMap, so a title with no key there makes
 * getChildrenCount and getChild fail on a null list, and two equal titles show the same children.
 * Row and group views are reused through convertView and refilled on every call.
 */
package app.files;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.all.scanner.R;

import download.font.FileInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class InfoExpandableAdapter extends BaseExpandableListAdapter {

    public List<String> groups;
    public LinkedHashMap<String, List<FileInfo>> childrenMap;
    public Context context;

    public InfoExpandableAdapter(Context context, List<String> groups, LinkedHashMap<String, List<FileInfo>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up by title, not position: a group titled "EXIF" reads childrenMap.get("EXIF") and
        // then its entry at childPosition.
        return this.childrenMap.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions; with hasStableIds false the list does not rely on them across
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FileInfo child = (FileInfo) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout params are ignored; a recycled
            // convertView skips inflation and only gets new text.
            convertView = inflater.inflate(R.layout.item_list, null);
        }
        TextView head = convertView.findViewById(R.id.txt_head);
        TextView desc = convertView.findViewById(R.id.txt_desc);
        head.setText(child.title);
        desc.setText(child.description);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenMap.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = this.groups.get(groupPosition);
        if (convertView == null) {
            LayoutInflater inflayer = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflayer.inflate(R.layout.list_group, null);
        }
        TextView groupTitleTextView = convertView.findViewById(R.id.listTitle);
        // The bold typeface is applied on each call, so recycled views keep it too.
        groupTitleTextView.setTypeface(null, Typeface.BOLD);
        groupTitleTextView.setText(groupTitle);

        // The background is set in both states because a recycled group view may come from a group
        // in the other state.
        if (isExpanded) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_view));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so child clicks reach any click listener on the
        // list.
        return true;
    }
}
