/*
 * Stand-in for the consult chat (an outside customer-service chat SDK that this project does
 * not hold): opening the chat only tells the user that the service is not available here.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.widget.Toast;

public final class ConsultHelper {

    private ConsultHelper() {
    }

    public static void openConsult(Context context) {
        Toast.makeText(context, "在线咨询暂不可用", Toast.LENGTH_SHORT).show();
    }
}
