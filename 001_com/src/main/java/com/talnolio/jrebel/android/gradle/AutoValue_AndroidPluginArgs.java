/*
 * Concrete AndroidPluginArgs value together with its property adapter, which reads and writes the
 * four flags under the keys enableAapt2, enableD8, enableD8.desugaring and enableDesugar. The
 * constructor fetches one Boolean adapter per flag from Props, read() passes the four results
 * straight to the constructor, and write() emits only the flags that are set.
 */
package com.talnolio.jrebel.android.gradle;

import org.zeroturnaround.auto.value.props.CompositeAdapter;
import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;
import org.zeroturnaround.auto.value.props.PropsReader;
import org.zeroturnaround.auto.value.props.PropsWriter;

final class AutoValue_AndroidPluginArgs extends $AutoValue_AndroidPluginArgs {

  AutoValue_AndroidPluginArgs(
      Boolean enableAapt2,
      Boolean enableD8,
      Boolean enableD8Desugaring,
      Boolean enableDesugar) {
    // Arguments must stay in the superclass's parameter order; all four share the type Boolean, so
    // a swap would still compile.
    super(enableAapt2, enableD8, enableD8Desugaring, enableDesugar);
  }

  public static final class AutoPropsAdapter extends CompositeAdapter<AndroidPluginArgs> {

    private final PropsAdapter<Boolean> enableAapt2Adapter;
    private final PropsAdapter<Boolean> enableD8Adapter;
    private final PropsAdapter<Boolean> enableD8DesugaringAdapter;
    private final PropsAdapter<Boolean> enableDesugarAdapter;

    public AutoPropsAdapter(Props props) {
      this.enableAapt2Adapter = props.adapter(Boolean.class);
      this.enableD8Adapter = props.adapter(Boolean.class);
      this.enableD8DesugaringAdapter = props.adapter(Boolean.class);
      this.enableDesugarAdapter = props.adapter(Boolean.class);
    }

    @Override
    public AndroidPluginArgs read(PropsReader reader) {
      Boolean enableAapt2 = enableAapt2Adapter.read(reader, "enableAapt2");
      Boolean enableD8 = enableD8Adapter.read(reader, "enableD8");
      // The key contains a dot, matching the @Name value on enableD8Desugaring rather than the
      // accessor name.
      Boolean enableD8Desugaring = enableD8DesugaringAdapter.read(reader, "enableD8.desugaring");
      Boolean enableDesugar = enableDesugarAdapter.read(reader, "enableDesugar");
      return new AutoValue_AndroidPluginArgs(enableAapt2, enableD8, enableD8Desugaring, enableDesugar);
    }

    @Override
    public void write(PropsWriter writer, AndroidPluginArgs value) {
      // Each flag is written only when non-null, so an unset flag produces no entry rather than a
      // null value.
      Boolean enableAapt2 = value.enableAapt2();
      if (enableAapt2 != null) {
        enableAapt2Adapter.write(writer, "enableAapt2", enableAapt2);
      }
      Boolean enableD8 = value.enableD8();
      if (enableD8 != null) {
        enableD8Adapter.write(writer, "enableD8", enableD8);
      }
      Boolean enableD8Desugaring = value.enableD8Desugaring();
      if (enableD8Desugaring != null) {
        enableD8DesugaringAdapter.write(writer, "enableD8.desugaring", enableD8Desugaring);
      }
      Boolean enableDesugar = value.enableDesugar();
      if (enableDesugar != null) {
        enableDesugarAdapter.write(writer, "enableDesugar", enableDesugar);
      }
    }
  }
}
