/*
 * Shows a list of strings in a multi-choice dialog and turns the ticked ones into the spinner's
 * single shown line. setItems replaces the list and clears every tick. Ticks change through
 * onClick while the dialog is open. Each dismissal calls refresh, which rebuilds a one-item
 * adapter from getSelectedItemsAsString, or from the prompt when nothing is ticked.
 */
package extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that lets the user tick several items. The spinner shows the ticked items joined by
 * ", ", or the prompt while none is ticked.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * items and selected run in parallel: selected[i] says whether items.get(i) is ticked, so both
     * must keep the same length.
     */
    private List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        // A fresh boolean array starts all false, so each setItems call clears every earlier tick.
        selected = new boolean[items.size()];
        refresh();
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        refresh();
    }

    /**
     * Walks items in list order and joins the ticked ones with ", "; items A, B, C with ticks
     * true, false, true give "A, C".
     */
    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index in the dialog; the rows are built from items in the same order,
        // so it indexes selected directly.
        selected[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (getPrompt() != null)
            builder.setTitle(getPrompt());
        // Passing selected makes the dialog open with the current ticks already shown.
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Refreshing on dismiss covers OK, back and touches outside alike.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refresh();
            }
        });
        builder.show();
        // super.performClick is never called, so the normal dropdown never opens and only this
        // dialog shows.
        return true;
    }

    private void refresh() {
        // setPrompt may run from Spinner's constructor, before the fields are set.
        if (items == null)
            return;
        String text = getSelectedItemsAsString();
        if (text.equals("") && getPrompt() != null)
            text = getPrompt().toString();
        // A one-element adapter makes the spinner show the built text as its only item; with no
        // ticks and no prompt that item is an empty string.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
