/*
 * Contract for an upload backend: init configures it for a server and config, then upload runs one
 * call and returns its Response.
 */
package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffModel.Response;

public interface Uploader {

    Response upload(PuffCall config);

    void init(PuffModel.Server server, PuffConfig config);
}
