/*
 * Binds a list of crop schedule records to RecyclerView rows, each showing the crop name and a
 * Picasso-loaded thumbnail whose URL joins ClassGlobal.IMAGE_URL, "crop_schedule/" and the item's
 * attachment name. The view holder looks up its child views once and passes each row tap to the
 * caller's OnCropClickListener as an adapter position, which the caller maps back to its own list.
 * The constructor keeps the caller's list by reference, so binding and getItemCount read whatever
 * that list holds at the time.
 */
package com.almebex.making.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almebex.ClassGlobal;
import com.almebex.R;
import com.almebex.model.CropSchedule;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CropsAdapter extends RecyclerView.Adapter<CropsAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<CropSchedule> list;
	private OnCropClickListener listener;

	public CropsAdapter(Context context, ArrayList<CropSchedule> list, OnCropClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_crops, null);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {
		CropSchedule item = list.get(pos);
		holder.txtCropName.setText(item.getFldCropName());

		// Scales the image to 120 by 120 pixels and shows the no_image drawable if the load fails.
		Picasso.get().load(ClassGlobal.IMAGE_URL + "crop_schedule/" + item.getFldAttachment()).resize(120, 120)
				.error(context.getResources().getDrawable(R.drawable.no_image))
				.into(holder.imgCrop, new Callback() {
					// Both callbacks hide the progress bar, so it stops showing once loading ends,
					// whether the load succeeded or failed.
					@Override
					public void onSuccess() {
						holder.progressView.setVisibility(View.GONE);
					}

					@Override
					public void onError(Exception e) {
						holder.progressView.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imgCrop;
		TextView txtCropName;
		LinearLayout mainItem;
		ProgressBar progressView;

		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			imgCrop = itemView.findViewById(R.id.ivImgCrop);
			txtCropName = itemView.findViewById(R.id.txtCropName);
			progressView = itemView.findViewById(R.id.progressView);
			mainItem = itemView.findViewById(R.id.mainItem);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
					// being removed, and the listener receives that value unchanged.
					listener.onClick(getAdapterPosition());
				}
			});
		}
	}

	/**
	 * Passes a position instead of the item, so the caller must index the same list it gave the
	 * adapter.
	 */
	public interface OnCropClickListener {
		void onClick(int pos);
	}
}
