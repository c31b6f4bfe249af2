/*
 * Gives empty bodies to the completion, IOException and FileNotFoundException callbacks, so it can
 * be passed wherever these request results should be ignored.
 */
package com.tencent.zone.tauth.listener;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NoOpRequestListener implements RequestListener {
  @Override
  public void onComplete(final String response, final Object state) {
    // No op
  }

  @Override
  public void onIOException(final IOException e, final Object state) {
    // No op
  }

  @Override
  public void onFileNotFoundException(final FileNotFoundException e, final Object state) {
    // No op
  }
}
