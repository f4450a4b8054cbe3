// Stand-in for the Gensee SDK's chat resources: nothing to load.
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
	public static void initChatResource(Context context) {
	}
}
