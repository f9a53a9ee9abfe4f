/*
 * A result callback that can cross processes as a binder inside a parcel. Writing it to a parcel
 * creates a LocalReceiver stub on first use and sends that stub's binder. Reading it back wraps
 * the received binder with asInterface, so calls made through that interface reach the original's
 * LocalReceiver. LocalReceiver then runs onResult, either posted to the handler or directly.
 */
package receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
  public static final Creator<ResultReceiver> CREATOR =
      new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
          return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
          return new ResultReceiver[size];
        }
      };

  final boolean isAsync;
  final Handler handler;
  ResultReceiverBinder receiver;

  ResultReceiver(Parcel parcel) {
    isAsync = false;
    handler = null;
    receiver = ResultReceiverBinder.ResultReceiverStub.asInterface(parcel.readStrongBinder());
  }

  protected void onResult(int resultCode, Bundle resultData) {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Synchronized so that concurrent writes create only one stub and every parcel carries the
    // same binder.
    synchronized (this) {
      if (receiver == null) {
        receiver = new LocalReceiver();
      }
      out.writeStrongBinder(receiver.asBinder());
    }
  }

  class LocalReceiver extends ResultReceiverBinder.ResultReceiverStub {
    @Override
    public void send(int resultCode, Bundle resultData) {
      Handler handler = ResultReceiver.this.handler;
      // With no handler, onResult runs directly on the thread that delivered the call.
      if (handler != null) {
        handler.post(new ResultRunnable(resultCode, resultData));
      } else {
        ResultReceiver.this.onResult(resultCode, resultData);
      }
    }
  }

  class ResultRunnable implements Runnable {
    final int resultCode;
    final Bundle resultData;

    ResultRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      onResult(resultCode, resultData);
    }
  }
}
