package org.zeroturnaround.auto.value.props;

/**
 * Matches constant names exactly; IgnoreCaseEnumAdapter is the case-insensitive variant.
 */
public class EnumAdapter<T extends Enum<T>> extends ValueAdapter<T> {

  private final Class<T> enumType;

  public EnumAdapter(Class<T> enumType) {
    this.enumType = enumType;
  }

  @Override
  public String write(T value) {
    // name() and not toString(), so what is written always reads back.
    return value.name();
  }

  /**
   * A null value throws NullPointerException from Enum.valueOf, which is not wrapped here.
   */
  @Override
  public T read(String value) {
    try {
      return Enum.valueOf(enumType, value);
    } catch (IllegalArgumentException e) {
      // Names the enum type and the rejected text.
      throw new PropsDataException("No enum constant " + enumType.getCanonicalName() + "." + value);
    }
  }
}
