/*
 * Passes the ParamsBus to HttpRequest's constructor and keeps the builder's FileInput list by
 * reference, without copying it.
 */
package com.fendatro.advert.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends HttpRequest {

    private List<PostFormBuilder.FileInput> files = new ArrayList<>();

    public PostFormRequest(ParamsBus bus,List<PostFormBuilder.FileInput> files) {
        super(bus);
        this.files = files;
    }


}
