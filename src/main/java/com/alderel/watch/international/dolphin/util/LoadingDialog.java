/*
 * Shows a loading dialog in the LoadDialog style that cannot be dismissed by touching outside, and
 * looks up its progress bar and message views once its layout is set.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.masscom.gpskidwatch.R;

public class LoadingDialog extends AlertDialog
{

  private ProgressBar progressBar;
  private TextView messageView;
  private Context context;

  public LoadingDialog(Context context)
  {
    super(context, R.style.LoadDialog);
    this.context = context;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The views are looked up after this call because they exist only once the layout is inflated.
    setContentView(R.layout.dialog_loading_layout);
    setCanceledOnTouchOutside(false);
    progressBar = findViewById(R.id.bar);
    messageView = findViewById(R.id.message);
  }
}
