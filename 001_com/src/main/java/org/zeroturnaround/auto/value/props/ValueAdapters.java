/*
 * Supplies the built-in single-string adapters for primitives, their boxed types, String, File and
 * Path, plus a factory that picks one by exact class. The factory handles only unannotated plain
 * classes. It wraps each shared adapter to be null-safe, so missing properties read as null. Parse
 * errors from these adapters surface through ValueAdapter.read(name, value) as PropsDataException.
 */
package org.zeroturnaround.auto.value.props;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

public class ValueAdapters {

  private static final String ERROR_FORMAT = "Expected %s but was %s";

  public static ValueAdapter<String> STRING = new ValueAdapter<String>() {
    @Override
    public String write(String value) {
      return value;
    }

    @Override
    public String read(String value) {
      return value;
    }
  };

  public static ValueAdapter<File> FILE = new ValueAdapter<File>() {
    @Override
    public String write(File value) {
      return value.toString();
    }

    @Override
    public File read(String value) {
      // File accepts any text, so reading never fails here, and an empty string gives an empty
      // path.
      return new File(value);
    }
  };

  public static ValueAdapter<Path> PATH = new ValueAdapter<Path>() {
    @Override
    public String write(Path value) {
      return value.toString();
    }

    @Override
    public Path read(String value) {
      // Paths.get throws InvalidPathException for text the default file system rejects.
      return Paths.get(value);
    }
  };

  public static ValueAdapter<Boolean> BOOLEAN = new ValueAdapter<Boolean>() {
    @Override
    public String write(Boolean value) {
      return value.toString();
    }

    @Override
    public Boolean read(String value) {
      // Never throws: only "true", in any case, gives true, so "yes", "1" or a typo all read as
      // false.
      return Boolean.valueOf(value);
    }
  };

  public static ValueAdapter<Byte> BYTE = new ValueAdapter<Byte>() {
    @Override
    public String write(Byte value) {
      return value.toString();
    }

    // The range -128..255 is checked before the cast, so "200" reads as (byte) -56 and is written
    // back as "-56"; "300" fails with "Expected a byte but was 300".
    @Override
    public Byte read(String value) {
      // Accepts both signed and unsigned byte values.
      return (byte)rangeCheckNextInt(Integer.parseInt(value), "a byte", Byte.MIN_VALUE, 0xFF);
    }

    // This helper sits on the anonymous adapter itself, so only BYTE can call it; both bounds are
    // inclusive.
    int rangeCheckNextInt(int value, String typeMessage, int min, int max) {
      if (value < min || value > max) {
        throw new PropsDataException(String.format(ERROR_FORMAT, typeMessage, value));
      }
      return value;
    }
  };

  public static ValueAdapter<Character> CHARACTER = new ValueAdapter<Character>() {
    @Override
    public String write(Character value) {
      return value.toString();
    }

    @Override
    public Character read(String value) {
      // A longer string fails with a quoted message, and an empty string reaches charAt(0) and
      // throws StringIndexOutOfBoundsException; both are wrapped by read(name, value).
      if (value.length() > 1) {
        throw new IllegalArgumentException(String.format(ERROR_FORMAT, "a char", '"' + value + '"'));
      } else {
        return value.charAt(0);
      }
    }
  };

  public static ValueAdapter<Short> SHORT = new ValueAdapter<Short>() {
    @Override
    public String write(Short value) {
      return value.toString();
    }

    @Override
    public Short read(String value) {
      // Parses decimal text only, with no trimming: "40000" overflows short and " 5" is rejected,
      // both with NumberFormatException.
      return Short.valueOf(value);
    }
  };

  public static ValueAdapter<Integer> INTEGER = new ValueAdapter<Integer>() {
    @Override
    public String write(Integer value) {
      return value.toString();
    }

    @Override
    public Integer read(String value) {
      return Integer.valueOf(value);
    }
  };

  public static ValueAdapter<Long> LONG = new ValueAdapter<Long>() {
    @Override
    public String write(Long value) {
      return value.toString();
    }

    @Override
    public Long read(String value) {
      return Long.valueOf(value);
    }
  };

  public static ValueAdapter<Float> FLOAT = new ValueAdapter<Float>() {
    @Override
    public String write(Float value) {
      return value.toString();
    }

    // Unlike the integer kinds, this trims whitespace and accepts forms such as "1e3", "NaN" and
    // "Infinity"; toString output such as "1.0E10" reads back.
    @Override
    public Float read(String value) {
      return Float.valueOf(value);
    }
  };

  public static ValueAdapter<Double> DOUBLE = new ValueAdapter<Double>() {
    @Override
    public String write(Double value) {
      return value.toString();
    }

    // Same parsing rules as FLOAT, at double precision.
    @Override
    public Double read(String value) {
      return Double.valueOf(value);
    }
  };

  public static final PropsAdapter.Factory FACTORY = new PropsAdapter.Factory() {
    @Override
    public PropsAdapter<?> create(Type type, Set<? extends Annotation> annotations, Props props) {
      // Annotated lookups are left to other factories, for example IgnoreCase enums or collections
      // with a Separator.
      if (type instanceof Class && annotations.isEmpty()) {
        ValueAdapter<?> result = createUnsafe((Class) type);
        if (result != null) {
          // Each call builds a fresh wrapper, which Props caches; primitive and boxed classes
          // share the same underlying adapter.
          return result.nullSafe();
        }
      }
      return null;
    }

    private ValueAdapter createUnsafe(Class type) {
      if (type == boolean.class) {
        return BOOLEAN;
      }
      if (type == byte.class) {
        return BYTE;
      }
      if (type == char.class) {
        return CHARACTER;
      }
      if (type == double.class) {
        return DOUBLE;
      }
      if (type == float.class) {
        return FLOAT;
      }
      if (type == int.class) {
        return INTEGER;
      }
      if (type == long.class) {
        return LONG;
      }
      if (type == short.class) {
        return SHORT;
      }
      if (type == Boolean.class) {
        return BOOLEAN;
      }
      if (type == Byte.class) {
        return BYTE;
      }
      if (type == Character.class) {
        return CHARACTER;
      }
      if (type == Double.class) {
        return DOUBLE;
      }
      if (type == Float.class) {
        return FLOAT;
      }
      if (type == Integer.class) {
        return INTEGER;
      }
      if (type == Long.class) {
        return LONG;
      }
      if (type == Short.class) {
        return SHORT;
      }
      if (type == String.class) {
        return STRING;
      }
      if (type == File.class) {
        return FILE;
      }
      if (type == Path.class) {
        return PATH;
      }
      // Checked last, after all the exact-class matches above.
      if (type.isEnum()) {
        return new EnumAdapter(type);
      }
      return null;
    }
  };
}
