/*
 * Configures Glide to prefer ARGB_8888 when decoding images, which favours colour quality over
 * memory, and registers no extra components.
 */
package com.mivorio.dev771023.app934701;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
  implements GlideModule
{
  @Override
  public final void applyOptions(Context context, GlideBuilder builder)
  {
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public void registerComponents(Context context, Glide glide)
  {
  }
}
