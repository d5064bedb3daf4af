/*
 * Floating dialog that lists labels in a vertical RecyclerView and marks the row at the selected
 * position with a check icon. Tapping a row moves the mark there, rebinds all rows and passes the
 * dialog and the tapped position to the optional click listener; the tap handler itself does not
 * dismiss the dialog.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nes.sigle.camera.R;

public class ResolutionDialog extends BaseFloatDialog {

    private RecyclerView  recyclerView;
    private DialogInterface.OnClickListener itemClickListener;
    private String text = "";

    /**
     * A selectedPosition outside 0..labels.size()-1, such as -1, leaves every row unchecked until
     * one is tapped.
     */
    public ResolutionDialog(@NonNull Context context, List<String> labels, int selectedPosition){
        super(context);
        setContentView(R.layout.dialog_resolution);
        recyclerView = findViewById(R.id.id_dialog_resolution);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ResolutionAdapter(labels, selectedPosition, context));
    }

    public void setItemClickListener(DialogInterface.OnClickListener listener){
        this.itemClickListener = listener;
    }

    private class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.Holder>{

        private List<String> items;

        private Context context;

        private int selectedPosition;

        public ResolutionAdapter(List<String> items, int selectedPosition, Context context) {
            this.items = items;
            this.selectedPosition = selectedPosition;
            this.context = context;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout_ attributes on the item layout's root are not
            // applied.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_dialog_resolution, null));
        }


        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.nameText.setText(items.get(position));
            // Both branches set an icon because holders are recycled; a reused row would otherwise
            // keep the previous row's mark.
            if (position == selectedPosition){
                holder.checkIcon.setImageResource(R.drawable.ic_selected);
            }
            else {
                holder.checkIcon.setImageResource(R.drawable.ic_unselect);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            private ImageView checkIcon;
            private TextView nameText;


            public Holder(View itemView) {
                super(itemView);
                checkIcon = itemView.findViewById(R.id.id_adapter_dialog_resolution_iv);
                nameText = itemView.findViewById(R.id.id_adapter_dialog_resolution_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION (-1) while the holder is detached
                        // or a layout is pending. In that case no row is marked and -1 reaches the
                        // listener.
                        int position = getAdapterPosition();
                        selectedPosition = position;
                        // Rebinds every row, so the old mark is cleared as the new one is set.
                        notifyDataSetChanged();
                        if (itemClickListener != null){
                            // The position is passed as the 'which' argument. A null listener
                            // means taps only move the mark.
                            itemClickListener.onClick(ResolutionDialog.this, position);
                        }
                    }
                });
            }
        }
    }
}
