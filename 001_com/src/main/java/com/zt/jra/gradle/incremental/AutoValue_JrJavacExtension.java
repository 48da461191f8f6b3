/*
 * Immutable value implementation of JrJavacExtension with field-based equals, hashCode and
 * toString. Instances come only from the nested Builder, whose build checks that every required
 * property was set; disableReason alone is optional and defaults to empty.
 */
package com.zt.jra.gradle.incremental;

import java.util.List;
import java.util.Optional;

final class AutoValue_JrJavacExtension extends JrJavacExtension {

	private final Optional<String> disableReason;
	private final List<String> processors;
	private final List<String> unknownProcessors;
	private final boolean daggerMembersChanged;

	private AutoValue_JrJavacExtension(
			Optional<String> disableReason,
			List<String> processors,
			List<String> unknownProcessors,
			boolean daggerMembersChanged) {
		this.disableReason = disableReason;
		this.processors = processors;
		this.unknownProcessors = unknownProcessors;
		this.daggerMembersChanged = daggerMembersChanged;
	}

	@Override
	Optional<String> disableReason() {
		return disableReason;
	}

	@Override
	List<String> processors() {
		return processors;
	}

	@Override
	List<String> unknownProcessors() {
		return unknownProcessors;
	}

	@Override
	boolean daggerMembersChanged() {
		return daggerMembersChanged;
	}

	@Override
	public String toString() {
		return "JrJavacExtension{"
				+ "disableReason=" + disableReason + ", "
				+ "processors=" + processors + ", "
				+ "unknownProcessors=" + unknownProcessors + ", "
				+ "daggerMembersChanged=" + daggerMembersChanged
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof JrJavacExtension) {
			JrJavacExtension that = (JrJavacExtension) o;
			// Compares through the other object's accessors, so any JrJavacExtension with equal
			// values counts as equal, not only this class.
			return (this.disableReason.equals(that.disableReason()))
					&& (this.processors.equals(that.processors()))
					&& (this.unknownProcessors.equals(that.unknownProcessors()))
					&& (this.daggerMembersChanged == that.daggerMembersChanged());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, so field order
		// affects the result.
		int h = 1;
		h *= 1000003;
		h ^= disableReason.hashCode();
		h *= 1000003;
		h ^= processors.hashCode();
		h *= 1000003;
		h ^= unknownProcessors.hashCode();
		h *= 1000003;
		// 1231 and 1237 are the hash codes Boolean uses for true and false.
		h ^= daggerMembersChanged ? 1231 : 1237;
		return h;
	}

	static final class Builder extends JrJavacExtension.Builder {
		private Optional<String> disableReason = Optional.empty();
		private List<String> processors;
		private List<String> unknownProcessors;
		/**
		 * Boxed so that null marks a value never set, which build reports as missing.
		 */
		private Boolean daggerMembersChanged;

		@Override
		public JrJavacExtension.Builder disableReason(String disableReason) {
			// A null reason is rejected; leaving the setter uncalled is how a caller keeps the
			// reason empty.
			if (disableReason == null) {
				throw new NullPointerException("Null disableReason");
			}
			this.disableReason = Optional.of(disableReason);
			return this;
		}

		@Override
		public JrJavacExtension.Builder processors(List<String> processors) {
			if (processors == null) {
				throw new NullPointerException("Null processors");
			}
			// The list is stored as given, so later changes by the caller show through in the
			// built value.
			this.processors = processors;
			return this;
		}

		@Override
		public JrJavacExtension.Builder unknownProcessors(List<String> unknownProcessors) {
			if (unknownProcessors == null) {
				throw new NullPointerException("Null unknownProcessors");
			}
			this.unknownProcessors = unknownProcessors;
			return this;
		}

		@Override
		public JrJavacExtension.Builder daggerMembersChanged(boolean daggerMembersChanged) {
			this.daggerMembersChanged = daggerMembersChanged;
			return this;
		}

		@Override
		public JrJavacExtension build() {
			// Collects every missing name before failing; with only processors set the message is
			// "Missing required properties: unknownProcessors daggerMembersChanged".
			String missing = "";
			if (this.processors == null) {
				missing += " processors";
			}
			if (this.unknownProcessors == null) {
				missing += " unknownProcessors";
			}
			if (this.daggerMembersChanged == null) {
				missing += " daggerMembersChanged";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoValue_JrJavacExtension(
					this.disableReason,
					this.processors,
					this.unknownProcessors,
					this.daggerMembersChanged);
		}
	}

}
