/*
 * Stand-in for the circle tab's Flutter fragment (Flutter is a host not rebuilt here): a plain
 * fragment that shows its route. Created, it attaches the app-side implementations to the
 * engine's plug-ins, as the Flutter container does when it starts.
 */
package com.obleren.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.cloudplugin.XSLUserInfoPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public class NewCloudAcadeFragment extends Fragment {
    private static final String ARG_ROUTE = "route";

    public static class Builder {
        private String route = "/";

        public Builder initialRoute(String route) {
            this.route = route;
            return this;
        }

        public NewCloudAcadeFragment build() {
            NewCloudAcadeFragment fragment = new NewCloudAcadeFragment();
            Bundle args = new Bundle();
            args.putString(ARG_ROUTE, route);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder withNewEngine() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        ((XSLCloudAcadePlugin) engine.getPlugins().get(XSLCloudAcadePlugin.class))
                .setPluginInterface(new com.obleren.epocket.utils.flutterPlugin.XSLCloudAcadePlugin());
        ((XSLUserInfoPlugin) engine.getPlugins().get(XSLUserInfoPlugin.class))
                .setPluginInterface(new com.obleren.epocket.utils.flutterPlugin.XSLUserInfoPlugin());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText("Flutter page: " + getArguments().getString(ARG_ROUTE));
        return view;
    }

    public void onBackPressed() {
    }
}
