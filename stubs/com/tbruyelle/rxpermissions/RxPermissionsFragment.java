// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions 0.9.x): it makes the
// permission request and hands Android's answer to the waiting subscriber.
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<AsyncSubject<Boolean>>();
    private int requests;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    Observable<Boolean> request(String[] permissions) {
        AsyncSubject<Boolean> answer = AsyncSubject.create();
        // Request codes cycle from 1 to 250, so overlapping requests each keep their own subject;
        // the library itself sends every request with one fixed code.
        int requestCode = 1 + requests++ % 250;
        pending.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> answer = pending.get(requestCode);
        if (answer == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(granted);
        answer.onCompleted();
    }
}
