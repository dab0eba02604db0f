/*
 * Presents an email and password login form, checks the input locally and sends it to the server,
 * then stores the session when the login succeeds. onCreateView binds the views, onViewCreated
 * calls setup to attach listeners, and a button tap runs login, which checks connectivity, runs
 * validate and sends an asynchronous login request. The callback decrypts and parses the reply. On
 * success it saves the user, moves liked images from the device identifier to the email, starts
 * FavoriteJob and notifies the host activity through ILoginListener. Messages reach the user
 * through showToast only while the host is a MainActivity.
 */
package ru.pelvaFen.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Update;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.EncryptHelper;
import ru.pelvaFen.net.ErrorHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.LoginRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.interfaces.ILoginListener;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.Validator;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

  EditText mEtEmail;
  EditText mEtPass;
  TextInputLayout mTLEmail;
  TextInputLayout mTLPass;
  Button mBtnLogin;
  /**
   * Set in onAttach from the host context and used to report a successful login, so the host must
   * implement ILoginListener.
   */
  ILoginListener mILoginListener;
  View mRootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view fields are assigned here and then used by setup, which onViewCreated calls, so
    // setup must not run before this method.
    View view = inflater.inflate(R.layout.activity_login, container, false);
    mEtEmail = view.findViewById(R.id.et_email);
    mTLEmail = view.findViewById(R.id.et_email_input_layout);
    mEtPass = view.findViewById(R.id.et_pass);
    mTLPass = view.findViewById(R.id.et_pass_input_layout);
    mBtnLogin = view.findViewById(R.id.btn_login);
    mRootView = view.findViewById(R.id.root);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setup();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that does not implement the interface fails here with IllegalArgumentException
      // rather than later, when a login succeeds.
      mILoginListener = (ILoginListener) context;
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(
          "Object should be implement ILoginListener interface");
    }
  }

  private void setup() {
    mBtnLogin.setOnClickListener(this);
    mEtEmail.addTextChangedListener(new EditTextWatcher(mEtEmail));
    mEtPass.addTextChangedListener(new EditTextWatcher(mEtPass));
    // Caps typed or pasted password text at 20 characters before validation sees it.
    mEtPass.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    // Consumes clicks on the root so they don't reach views underneath
    mRootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }

  @Override
  public void onClick(View view) {
    login();
  }

  public void login() {
    // Returns early with a toast when there is no connection, and without a toast when validation
    // fails, because the failing field already shows its error.
    if (!NetworkUtils.isInternetConnection(getActivity())) {
      showToast(getString(R.string.no_internet));
      return;
    }
    if (!validate()) {
      return;
    }

    // Both values are read only after validate has passed, so the email is non-empty and accepted
    // by Validator.isEmailValid, and the password passed the 4, 32 length check.
    final String email = mEtEmail.getEditableText().toString();
    String pass = mEtPass.getEditableText().toString();

    // The callback can run after the fragment is detached, which is why showToast checks the
    // activity, an empty body checks isAdded and the catch block swallows IllegalStateException.
    HttpHelper.getInstance().getHttpService().login(HttpHelper.AUCH, email, pass,
        FonApplication.getInstance().getIdentificator(), new Callback<String>() {
          @Override
          public void success(String s, Response response) {
            // An empty body is treated as a failure before decryption is attempted.
            if (TextUtils.isEmpty(s)) {
              if (isAdded()) {
                showToast(getString(R.string.general_error));
              }
              return;
            }
            // The body arrives encrypted and is decrypted before Gson parses it into LoginRes.
            s = EncryptHelper.decrypt(s);

            try {
              LoginRes loginRes = new Gson().fromJson(s, LoginRes.class);

              // A success flag alone is not enough: the reply must also carry a non-empty auch
              // value, otherwise the generic error is shown.
              if (loginRes.isSuccess()) {
                if (!TextUtils.isEmpty(loginRes.getAuch())) {
                  // The user is saved before the liked images are moved, so the stored user exists
                  // by the time FavoriteJob starts and the listener fires.
                  User.save(getActivity(), "", loginRes.getAuch(), email);
                  // Move liked images stored under the device id to the logged-in user
                  new Update(ImgObj.class)
                      .set("user = ?", email)
                      .where("user = ? and is_liked = ?",
                          FonApplication.getInstance().getIdentificator(), 1).execute();
                  FavoriteJob.start();
                  mILoginListener.onLoginSuccess();
                } else {
                  showToast(getString(R.string.general_error));
                }
              } else {
                // When the server refuses the login, its own message is shown if present; only an
                // empty getMass falls back to the generic error string.
                if (!TextUtils.isEmpty(loginRes.getMass())) {
                  showToast(loginRes.getMass());
                } else {
                  showToast(getString(R.string.general_error));
                }
              }
            } catch (Exception e) {
              // Any failure in parsing, saving or the database update ends here with a generic
              // error. getString throws IllegalStateException once the fragment is detached, hence
              // the inner catch.
              try {
                showToast(getString(R.string.general_error));
              } catch (IllegalStateException ignored) {
              }
            }
          }

          @Override
          public void failure(RetrofitError error) {
            // ErrorHelper turns the Retrofit error into a message for the user, shown through the
            // same host-checking showToast.
            String message = ErrorHelper.handle(getActivity(), error);
            showToast(message);
          }
        });
  }

  /**
   * Does nothing when the fragment has no activity or the activity is not a MainActivity, so a
   * late callback shows no toast instead of crashing.
   */
  public void showToast(String message) {
    if (getActivity() == null) {
      return;
    }
    if (!(getActivity() instanceof MainActivity)) {
      return;
    }
    ((MainActivity) getActivity()).showToast(message);
  }

  private boolean validate() {
    // Short-circuits: with an invalid email the password is not checked, so the password field
    // keeps its previous error state.
    return validateEmail() && validatePass();
  }

  private boolean validateEmail() {
    // The error is cleared first so that each call reflects only the current text. On success
    // hideError also removes the message.
    mTLEmail.setErrorEnabled(false);
    String email = mEtEmail.getEditableText().toString();
    if (TextUtils.isEmpty(email)) {
      showError(mTLEmail, getString(R.string.error_empty_email));
      return false;
    }
    if (!Validator.isEmailValid(email)) {
      showError(mTLEmail, getString(R.string.error_invalid_email));
      return false;
    }
    hideError(mTLEmail);
    return true;
  }

  private boolean validatePass() {
    mTLPass.setErrorEnabled(false);
    String pass = mEtPass.getEditableText().toString();
    if (TextUtils.isEmpty(pass)) {
      showError(mTLPass, getString(R.string.error_empty_pass));
      return false;
    }
    // Empty text gets its own message before the length check, so an empty field never shows the
    // length error.
    if (!Validator.length(pass, 4, 32)) {
      showError(mTLPass, getString(R.string.error_pass_length_between));
      return false;
    }
    hideError(mTLPass);
    return true;
  }

  private void showError(TextInputLayout inputLayout, String message) {
    inputLayout.setErrorEnabled(true);
    inputLayout.setError(message);
  }

  private void hideError(TextInputLayout inputLayout) {
    inputLayout.setErrorEnabled(false);
    inputLayout.setError(null);
  }

  /**
   * One watcher class serves both fields and revalidates the field it was built for on every
   * change, so errors appear and clear while the user types.
   */
  private class EditTextWatcher implements TextWatcher {

    private EditText editText;

    public EditTextWatcher(EditText editText) {
      this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Dispatches on the bound view's id; a view with any other id is ignored.
      switch (editText.getId()) {
        case R.id.et_email:
          validateEmail();
          break;
        case R.id.et_pass:
          validatePass();
          break;
      }

    }

    public void afterTextChanged(Editable s) {

    }
  }

}
