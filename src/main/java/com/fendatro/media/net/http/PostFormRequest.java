/*
 * Carries a built request's ParamsBus up to HttpRequest and keeps the file list the builder
 * collected.
 */
package com.fendatro.media.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends HttpRequest {
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();

    public PostFormRequest(ParamsBus paramsBus, List<PostFormBuilder.FileInput> files) {
        super(paramsBus);
        this.files = files;
    }

}
