// Stand-in for the image loading library (a fork that isn't served): the result of loading into a view.
package com.squareup.empicasso;

public interface Callback {
    void onSuccess();

    void onError();
}
