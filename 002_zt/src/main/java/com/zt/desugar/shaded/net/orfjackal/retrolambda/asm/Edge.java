package com.zt.desugar.shaded.net.orfjackal.retrolambda.asm;

/**
 * An edge in the control flow graph of a method body. See {@link Label Label}.
 *
 * @see Label
 */
class Edge {
    /**
     * Denotes a normal control flow graph edge.
     */
    static final int NORMAL = 0;

    /**
     * Denotes a control flow graph edge corresponding to an exception handler. More precisely any
     * {@link Edge} whose {@link #info} is strictly positive corresponds to an exception handler. The actual
     * value of {@link #info} is the index, in ClassWriter#typeTable, of the exception's type. See {@link
     * Label#FRAMES}.
     */
    static final int EXCEPTION = 0x7fffffff;

    /**
     * Information about this control flow graph edge. If {@link ClassWriter#COMPUTE_MAXS} is used this field is
     * the (relative) stack size in the basic block from which this edge originates. This size is equal to the
     * stack size at the "jump" instruction to which this edge corresponds, relative to the stack size at the
     * beginning of the originating basic block. If {@link ClassWriter#COMPUTE_FRAMES} is used, this field is
     * the kind of this control flow graph edge (i.e. NORMAL or EXCEPTION).
     */
    int info;

    /**
     * The successor block of this control flow graph edge.
     */
    Label successor;

    /**
     * The next edge in the list of successors of the originating basic block. See {@link Label#successors}.
     */
    Edge next;
}
