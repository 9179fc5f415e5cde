package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obmeren.camscanner.MainActivity;
import com.obmeren.camscanner.SubFolderActivity;

import download.font.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the user's folders; the one tapped receives the selected files of the screen that opened
 * the picker, copied when copyMode is set and moved otherwise.
 */
public class FolderPickerFragment extends DialogFragment {
    /**
     * Set by the caller before the picker is shown.
     */
    public static boolean copyMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> names = new ArrayList<>();
        File[] dirs = new File(AppPaths.rootFolder).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    names.add(dir.getName());
                }
            }
        }
        Collections.sort(names);
        // The dialog's theme shows no window title, so the title heads the list.
        TextView title = new TextView(requireContext());
        title.setText(copyMode ? "Copy to" : "Move to");
        title.setTextSize(20);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        ListView listView = new ListView(requireContext());
        listView.addHeaderView(title, null, false);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File destination = new File(AppPaths.rootFolder, (String) parent.getItemAtPosition(position));
                if (getActivity() instanceof SubFolderActivity) {
                    SubFolderActivity.getInstance().copyOrMove(copyMode, destination);
                } else {
                    MainActivity.getInstance().copyOrMove(copyMode, destination);
                }
                dismiss();
            }
        });
        return listView;
    }
}
