/*
 * Collects contact data for a reservation. When its view is created it sets the screen title,
 * starts a cart load for the stored session and wires three buttons. The confirm button checks the
 * email address, first name and last name, then builds a user with the stored cart id and hands it
 * to a save task. The login button opens the login screen with the cart id, and the register
 * button opens a browser at the configured base URL plus a registration path. The host activity
 * must implement the nested listener interface; this is enforced in onAttach and the reference is
 * cleared in onDetach.
 */
package com.rensavel.mymarket.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import at.rensavel.edsp.mymarket.api.model.EDSPUser;

import com.rensavel.config.RensavelConfig;
import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.task.GetCartTask;
import com.rensavel.mymarket.task.SaveReserverTask;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.SessionUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * {@link Fragment} subclass.
 * <p/>
 * Use the {@link UserDataFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserDataFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment UserDataFragment.
     */
    public static UserDataFragment newInstance() {
        UserDataFragment fragment = new UserDataFragment();
        // An empty Bundle is attached, so getArguments() returns non-null, although nothing is
        // stored in it or read from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView has inflated the layout, so getView() returns that layout and the
     * findViewById lookups below can find the buttons.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((LibraryApplication) getActivity().getApplication()).setSearchBarTitle(getView(), getString(R.string.dateneingabe), false, false, getActivity());
        String sessionId = SessionUtil.readSessionInfo(SessionUtil.SESSION_ID, getActivity());

        // This is the GetCartTask from the task package, not the adapter's inner class of the same
        // name; it gets the session id and activity and handles its result itself.
        GetCartTask getCartTask = new GetCartTask(sessionId, getActivity());
        getCartTask.execute((Void) null);

        Button weiterZuBestaetigung = (Button) getView().findViewById(R.id.weiter_zu_bestaetigung_der_reservierung);
        weiterZuBestaetigung.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are looked up on every click, so the text read is whatever the user
                // has entered at that moment.
                EditText emailAdresse = (EditText) getView().findViewById(R.id.dateneingabe_emailadresse);
                EditText vorname = (EditText) getView().findViewById(R.id.dateneingabe_vorname);
                EditText nachname = (EditText) getView().findViewById(R.id.dateneingabe_nachname);
                EditText telefonnummer = (EditText) getView().findViewById(R.id.dateneingabe_telefonnummer);
                // Every check runs even after one fails, so each invalid field shows its own error
                // at once. For example, an empty email and an empty last name set two errors and
                // error is true, so nothing is saved.
                boolean error = false;
                String emailString = emailAdresse.getText().toString();
                if (StringUtils.isEmpty(emailString)) {
                    emailAdresse.setError(CommonUtil.formatErrorMessage(getString(R.string.error_email_mandatory)));
                    error = true;
                } else if (!EmailValidator.getInstance().isValid(emailString)) {
                    emailAdresse.setError(CommonUtil.formatErrorMessage(getString(R.string.error_email_wrong_format)));
                    error = true;
                }
                if (StringUtils.isEmpty(vorname.getText().toString())) {
                    vorname.setError(CommonUtil.formatErrorMessage(getString(R.string.error_firstname_mandatory)));
                    error = true;
                }
                if (StringUtils.isEmpty(nachname.getText().toString())) {
                    nachname.setError(CommonUtil.formatErrorMessage(getString(R.string.error_lastname_mandatory)));
                    error = true;
                }
                if (!error) {
                    EDSPUser user = new EDSPUser();
                    // The cart id is read from the session when the button is clicked, not when
                    // the fragment was created.
                    user.setCartId(SessionUtil.readSessionInfo(SessionUtil.CART_ID, getActivity()));
                    user.setEmail(emailString);
                    user.setFirstName(vorname.getText().toString());
                    user.setLastName(nachname.getText().toString());
                    // The phone number is not checked and is passed as typed, including an empty
                    // string.
                    user.setPhoneNumber(telefonnummer.getText().toString());
                    SaveReserverTask saveReserverTask = new SaveReserverTask(user, getActivity(),null);
                    saveReserverTask.execute((Void) null);
                }
            }

        });

        Button anmeldenButton = (Button) getView().findViewById(R.id.dateneingabe_anmelden);
        anmeldenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current cart id is handed to the login flow together with the activity.
                String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, getActivity());
                ((LibraryApplication) getActivity().getApplication()).openLoginActivity(getActivity(),cartId);
            }
        });

        Button registrierenButton = (Button) getView().findViewById(R.id.dateneingabe_registrieren);
        registrierenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is appended directly to the configured base URL, so that URL must not
                // end with a slash to avoid a double slash.
                String huiUrl = RensavelConfig.getConfig().getHuiUrl()+"/register.do";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(huiUrl));
                startActivity(browserIntent);
            }
        });

        // The superclass call comes last, after all listeners have been attached.
        super.onViewCreated(view, savedInstanceState);
    }

    public UserDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_data, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message that names the
            // activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment does not keep the activity after it is
        // detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
