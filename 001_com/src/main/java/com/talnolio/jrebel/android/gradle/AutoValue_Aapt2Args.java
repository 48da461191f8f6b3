/*
 * Concrete Aapt2Args value plus the adapter that maps it to and from properties under the keys
 * aapt2Binary and aapt2Root. The adapter obtains one Path adapter per property from Props in its
 * constructor and uses them in read() and write().
 */
package com.talnolio.jrebel.android.gradle;

import java.nio.file.Path;

import org.zeroturnaround.auto.value.props.CompositeAdapter;
import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;
import org.zeroturnaround.auto.value.props.PropsReader;
import org.zeroturnaround.auto.value.props.PropsWriter;

final class AutoValue_Aapt2Args extends $AutoValue_Aapt2Args {

  AutoValue_Aapt2Args(
      Path aapt2Binary,
      Path aapt2Root) {
    super(aapt2Binary, aapt2Root);
  }

  public static final class AutoPropsAdapter extends CompositeAdapter<Aapt2Args> {

    private final PropsAdapter<Path> aapt2BinaryAdapter;
    private final PropsAdapter<Path> aapt2RootAdapter;

    public AutoPropsAdapter(Props props) {
      this.aapt2BinaryAdapter = props.adapter(Path.class);
      this.aapt2RootAdapter = props.adapter(Path.class);
    }

    @Override
    public Aapt2Args read(PropsReader reader) {
      // These keys must match the ones used in write() so that a written value reads back into the
      // same properties.
      Path aapt2Binary = aapt2BinaryAdapter.read(reader, "aapt2Binary");
      Path aapt2Root = aapt2RootAdapter.read(reader, "aapt2Root");
      return new AutoValue_Aapt2Args(aapt2Binary, aapt2Root);
    }

    @Override
    public void write(PropsWriter writer, Aapt2Args value) {
      Path aapt2Binary = value.aapt2Binary();
      // aapt2Binary is nullable, so it is written only when set; aapt2Root is always passed to its
      // adapter.
      if (aapt2Binary != null) {
        aapt2BinaryAdapter.write(writer, "aapt2Binary", aapt2Binary);
      }
      aapt2RootAdapter.write(writer, "aapt2Root", value.aapt2Root());
    }
  }
}
