// Stand-in replacement for XUpdate's UpdateDialog: a plain dialog with the new version's name,
// size and content, an "Update" button that downloads and installs it through the proxy (showing
// the progress on the button) and, unless the update is forced, a "Close" button.
package com.xuexiang.xupdate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import java.io.File;

public class UpdateDialog extends Dialog {
    UpdateDialog(Context context, final UpdateEntity entity, final IUpdateProxy proxy) {
        super(context);
        setTitle(entity.getVersionName() + (entity.getSize() > 0 ? " (" + entity.getSize() + " KB)" : ""));
        setCancelable(!entity.isForce());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(context);
        content.setText(entity.getUpdateContent());
        layout.addView(content);
        final Button update = new Button(context);
        update.setText("Update");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxy.startDownload(entity, new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        update.setEnabled(false);
                    }

                    @Override
                    public void onProgress(final float progress, long total) {
                        update.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress shows only as percent text on the button, where the
                                // library's dialog shows a progress bar.
                                update.setText((int) (progress * 100) + "%");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(File file) {
                        done();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        done();
                    }

                    private void done() {
                        update.setEnabled(true);
                        update.setText("Update");
                    }
                });
            }
        });
        layout.addView(update);
        if (!entity.isForce()) {
            Button close = new Button(context);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.addView(close);
        }
        setContentView(layout);
    }

    /**
     * promptEntity is ignored here, whereas the library's dialog takes its theme colour and top
     * image from it.
     */
    public static UpdateDialog newInstance(UpdateEntity entity, IUpdateProxy proxy, PromptEntity promptEntity) {
        return new UpdateDialog(proxy.getContext(), entity, proxy);
    }
}
