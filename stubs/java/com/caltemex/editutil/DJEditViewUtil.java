/*
 * Stand-in for the caltemex PDF SDK's pop-up editors (not served), which DJContentView opens on a
 * form node: a text box with its old value, a date picker, a list to pick from and the delete button of a node, each shown in a dialog.
 */
package com.caltemex.editutil;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ArrayAdapter;

import com.caltemex.showpdf.DJContentView;

import java.util.List;

public class DJEditViewUtil {
    private final Context context;
    private AlertDialog dialog;

    public DJEditViewUtil(Context context) {
        this.context = context;
    }

    public View getEditView(String oldValue, final DJContentView view, int action, int mode) {
        final EditText edit = new EditText(context);
        edit.setText(oldValue);
        return edit;
    }

    public View getDelView(final String nodeName, final DJContentView view) {
        Button button = new Button(context);
        button.setText("删除");
        button.setOnClickListener(v -> {
            view.delNode(nodeName);
            view.freshPDF();
            dialog.dismiss();
        });
        return button;
    }

    public View getComboxView(final DJContentView view, List<String> texts, int selIndex) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(selIndex, true);
        return list;
    }

    public View getCalendarView(String oldValue, final DJContentView view) {
        return new DatePicker(context);
    }

    public void showView(final View view) {
        dialog = new AlertDialog.Builder(context).setView(view).show();
    }

    public void showCalendarView(View view) {
        showView(view);
    }
}
