/*
 * Fragment base with a short Toast helper that uses the host activity as its context.
 */
package com.mivobex.fitness.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
