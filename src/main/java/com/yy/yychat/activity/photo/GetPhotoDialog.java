/*
 * Dialog that lists photo sources: taking a photo, and one album option. Each source launches
 * TakePhotoActivity, SelectPhotoActivity or SelectMultiPhotoActivity for a result. The two static
 * factories set the mode. showForCount uses request code 1 with no crop and passes a count to the
 * multi picker; showWithTitle uses request code 2 with cropping and a title. onCreateView builds
 * the options in the same order as the menu rows, so a clicked position indexes straight into
 * options, and the request code decides which album option is listed.
 */
package com.yy.yychat.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.androidlib.widget.dialog.BaseDialog;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;

import java.util.ArrayList;
import java.util.List;

public class GetPhotoDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * One menu row: the text it shows and the action run when it is clicked.
     */
    private interface PhotoSourceOption {

        String getText();

        void onTriggered();
    }

    /**
     * Opens the camera screen and passes on the crop flag.
     */
    public final class TakePhotoOption implements GetPhotoDialog.PhotoSourceOption {

        @Override
        public String getText() {
            return getString(R.string.take_photo);
        }

        @Override
        public void onTriggered() {
            
            Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
            intent.putExtra("crop", crop);
            // create always sets fragment to null, so in the shown code the host activity starts
            // the picker and receives its result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                getActivity().startActivityForResult(intent, requestCode);
            }            
        }
    }

    /**
     * Opens the multi picker with the upload label as "confirmAction" and the count;
     * SelectMultiPhotoActivity forwards both to its own picker.
     */
    public final class MultiPhotoOption implements GetPhotoDialog.PhotoSourceOption {

        @Override
        public String getText() {
            return getString(R.string.choose_from_album);
        }

        @Override
        public void onTriggered() {
            
            Intent intent = new Intent(getActivity(), SelectMultiPhotoActivity.class);
            intent.putExtra("confirmAction", getString(R.string.btn_upload));
            intent.putExtra("count", count);
            
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                getActivity().startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Uses the same row text as the multi option, but opens the single picker with the crop flag.
     */
    public final class SinglePhotoOption implements GetPhotoDialog.PhotoSourceOption {

        @Override
        public String getText() {
            return getString(R.string.choose_from_album);
        }


        @Override
        public void onTriggered() {
      
            Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
            intent.putExtra("crop", crop);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                getActivity().startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Built in onCreateView; index i belongs to list row i.
     */
    private List<PhotoSourceOption> options;

    private Fragment                fragment;
    private int requestCode;
    
    private boolean crop;

    private int count;


    /**
     * Request code 1, no crop and no title.
     */
    public static GetPhotoDialog showForCount(FragmentActivity activity, int count) {
        return create(activity, 1, false, null, count);
    }


    /**
     * Request code 2, cropping on and count 0.
     */
    public static GetPhotoDialog showWithTitle(FragmentActivity activity, String title) {
        return create(activity, 2, true, title, 0);
    }


    /**
     * The fields are set on the new instance before showDialog, so onCreateView finds them filled
     * in.
     */
    private static GetPhotoDialog create(FragmentActivity activity, int requestCode, boolean crop, String title, int count) {
        GetPhotoDialog dialog = new GetPhotoDialog();
        BaseDialog.Params args = new BaseDialog.Params();

        if (title != null) {
            args.setTitle(title);
        }
        
        dialog.params = args;
        dialog.requestCode = requestCode;
        dialog.crop = crop;
        dialog.fragment = null;
        dialog.count = count;
        AppModelHub.INSTANCE.getDialogController().showDialog(activity, dialog);
        return dialog;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_context_menu_dialog_fragment, container, false);
        ListView lvMenus = (ListView) view.findViewById(R.id.lv_menus);

        // The title view is filled and shown only when a title was given.
        if (params.getTitle() != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(params.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }

        BaseListAdapter<ContextMenuDialog.ContextMenuItem> adapter = new BaseListAdapter<ContextMenuDialog.ContextMenuItem>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_context_menu, parent, false);
                }

                ContextMenuDialog.ContextMenuItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_item)).setText(item.getText());
                return convertView;
            }
        };

        options = new ArrayList<PhotoSourceOption>();

        // Taking a photo is always the first row.
        options.add(new TakePhotoOption());

        // Request code 2 is the single-photo (cropping) mode
        if (requestCode == 2) {
            options.add(new SinglePhotoOption());
        } else {
            options.add(new MultiPhotoOption());
        }

        // One menu item per option, in the same order, which keeps click positions lined up with
        // options.
        List<ContextMenuDialog.ContextMenuItem> menus = new ArrayList<ContextMenuDialog.ContextMenuItem>();
        for (PhotoSourceOption option : options) {
            menus.add(new ContextMenuDialog.ContextMenuItem(option.getText()));
        }
        adapter.setItems(menus);

        lvMenus.setAdapter(adapter);
        lvMenus.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        adapter.getAdapter().getItem(position);
        // A position outside the option list triggers nothing.
        if (position >= 0 && position < options.size()) {
            options.get(position).onTriggered();
        }
        // The dialog closes after any click, even one that triggered nothing.
        dismissAllowingStateLoss();
    }


    /**
     * The dialog is closed whenever the fragment pauses, for example when a launched screen covers
     * it.
     */
    public void onPause() {
        super.onPause();
        if (getDialog() != null) {
            dismiss();
        }
    }
}
