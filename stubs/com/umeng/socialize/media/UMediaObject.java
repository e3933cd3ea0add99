/*
 * Stand-in for the umeng social SDK's UMediaObject: the media (an image here) attached to a share
 * content.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
