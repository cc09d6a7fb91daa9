/*
 * Callback interface that receives a finished remote Response in onPostExecute.
 */
package com.taltetra.july.activity.common;

import com.taltetra.july.remote.Response;

public interface ThreadListener {
	    void onPostExecute(Response result);
}
