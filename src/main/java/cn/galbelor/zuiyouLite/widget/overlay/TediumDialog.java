/*
 * Multi-choice dialog that lets the user tick reasons from a list and type extra text, then hands
 * both to a ConfirmListener. The constructor inflates the layout once and wraps it in a
 * CommonDialog builder. Each show call loads a new ordered map of reason keys to labels into the
 * adapter and rebinds the confirm button to the given listener. Row clicks toggle keys in the
 * shared selectedReasons set, and confirm copies that set into a list.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TediumDialog {

    private CommonDialog.CommonDialogBuilder dialog;

    /**
     * Holds reason keys, not labels. It is filled by row clicks and is not cleared by show, so
     * ticks persist across shows of the same dialog.
     */
    private Set<String> selectedReasons;
    private ReasonAdapter adapter;

    private EditText editText;
    private View confirmButton;
    private Activity activity;

    public TediumDialog(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_tedium_dialog, null);

        selectedReasons = new HashSet<>();
        this.activity = activity;
        editText = (EditText) content.findViewById(R.id.tedium_edit_text);
        confirmButton = content.findViewById(R.id.tedium_confirm);
        RecyclerView reasonRecyclerView = (RecyclerView) content.findViewById(R.id.tedium_reason_list);

        adapter = new ReasonAdapter();
        reasonRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        reasonRecyclerView.setItemAnimator(null);
        reasonRecyclerView.setAdapter(adapter);

        dialog = new CommonDialog.CommonDialogBuilder(activity).setView(content);
        content.findViewById(R.id.tedium_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show(final LinkedHashMap<String, String> reasons, final ConfirmListener listener) {
        adapter.setReasons(reasons);
        // Rebinding here makes each show report to its own listener, replacing the previous click
        // listener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets a copy, so later toggles don't change what it received.
                    // The copy's order follows the HashSet, not the map order.
                    listener.onConfirm(new ArrayList<>(selectedReasons), editText.getText().toString());
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private class ReasonAdapter extends RecyclerView.Adapter {

        /**
         * Maps each reason key to its display label. It starts empty, so getItemCount returns 0
         * and keys is not read before setReasons.
         */
        private LinkedHashMap<String, String> reasonMap = new LinkedHashMap<>();
        /**
         * Keys of reasonMap in insertion order, so position n shows the nth entry. For {a=Spam,
         * b=Dull}, row 1 shows Dull and toggles key b.
         */
        private List<String> keys;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_reason_item_view, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ReasonViewHolder viewHolder = (ReasonViewHolder) holder;
            final String reason = keys.get(position);
            viewHolder.setReasonText(reasonMap.get(reason));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the key's membership, then redraws the row's tick from the set's
                    // resulting state.
                    if (selectedReasons.contains(reason)) {
                        selectedReasons.remove(reason);
                    } else {
                        selectedReasons.add(reason);
                    }
                    boolean checked = selectedReasons.contains(reason);
                    viewHolder.setChecked(checked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasonMap == null ? 0 : reasonMap.size();
        }

        /**
         * reasons must be non-null. The adapter keeps the caller's map itself, while keys is a
         * separate snapshot of its key set.
         */
        void setReasons(LinkedHashMap<String, String> reasons) {
            keys = new LinkedList<>(reasons.keySet());
            reasonMap = reasons;
            notifyDataSetChanged();
        }

        private class ReasonViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView textView;

            ReasonViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.reason_icon);
                textView = (TextView) itemView.findViewById(R.id.reason_text);
            }

            void setReasonText(String text) {
                textView.setText(text);
            }

            void setChecked(boolean checked) {
                // The tick icon reflects selection, and it is only updated from row clicks.
                iconView.setImageResource(checked ? R.mipmap.img_select_on : R.mipmap.img_select_off);
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm(List<String> reasons, String text);
    }
}
