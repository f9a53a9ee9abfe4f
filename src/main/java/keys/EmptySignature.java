/*
 * Glide cache key singleton that adds nothing to the disk cache key digest, so it adds no
 * variation to a cache entry; every caller shares one instance.
 */
package keys;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() {}

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
