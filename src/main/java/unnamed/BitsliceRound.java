/*
 * Runs one fixed, straight-line boolean network over integer words held in a shared CipherState,
 * rewriting those words in place; the byte arrays passed to transform play no part. Only AND, OR,
 * XOR and complement are used, with no shifts or arithmetic, so every bit position of the words is
 * an independent lane that evaluates the same circuit on its own bits. BitsliceRound keeps nothing
 * but the state reference it was built with, so every input comes from that object and every
 * result goes back to it, where any other holder of the same reference sees it. Fields are reused
 * as temporaries many times over, which makes the exact statement order part of the result.
 */
package unnamed;

/**
 * Package-private and final, with the transform required by BlockProcessor as its only behaviour.
 * Building an instance does no work, and each call to transform evaluates the whole network once.
 */
final class BitsliceRound implements BlockProcessor {

  /**
   * The final modifier fixes which CipherState is used, but transform rewrites that object's
   * fields on every call. The contents after one call are therefore the input to the next call on
   * the same instance.
   */
  private final CipherState state;

  BitsliceRound(CipherState cipherState) {
    // Keeps the given reference without copying or checking it. A null argument is only noticed
    // when transform first touches a field of state, which throws a NullPointerException.
    this.state = cipherState;
  }

  // Bitsliced boolean network over the shared state words; the array arguments are not read here.
  @Override
  public final void transform(byte[] localBlock, byte[] localCipher) {
    // Together with the two statements below this yields x83 = x140 ^ (x164 & ~(x81 ^ x83)), bit
    // by bit. With bits x81=1, x83=0, x164=1, x140=0: the XOR gives 1, its complement 0, the AND 0
    // and the final XOR 0. It must run before x81 is overwritten a few statements down.
    state.x83 = state.x81 ^ state.x83;
    // The a & ~b form is this network's AND-NOT gate. The complement flips every bit of the word,
    // but the AND that follows keeps each lane separate.
    state.x83 = state.x164 & ~state.x83;
    state.x83 = state.x140 ^ state.x83;
    // x31 is an accumulator: the computed value is XORed into what x31 held on entry rather than
    // replacing it, and every later read of x31 sees the combined word. The same
    // fold-into-existing pattern recurs for x107, x37, x89, x42, x7, x47 and many more, and each
    // such field then drives the next part of the circuit.
    state.x31 = state.x83 ^ state.x31;
    // x83 now becomes x15 | x31. Its earlier value has already been folded into x31, and this new
    // value stays unchanged until it is combined with x178 in the x23 stage.
    state.x83 = state.x15 | state.x31;
    // x140, x81 and x155 become the OR, AND and XOR of x63 and x31. With x179 and x184 below, the
    // two AND-NOTs, they form the set of two-input terms of x63 and x31 that the following gates
    // draw on.
    state.x140 = state.x63 | state.x31;
    state.x81 = state.x31 & state.x63;
    state.x18 = state.x39 & state.x81;
    state.x155 = state.x63 ^ state.x31;
    state.x153 = state.x39 & ~state.x155;
    state.x153 = state.x140 ^ state.x153;
    state.x48 = state.x39 & state.x155;
    // This is x155 & ~x39 reached indirectly: (x39 & x155) ^ x155 clears exactly the bits set in
    // both. With x39=1 and x155=1 the bit is 1^1=0. With x39=0 and x155=1 it is 0^1=1.
    state.x48 = state.x155 ^ state.x48;
    state.x160 = state.x39 & ~state.x155;
    state.x95 = state.x155 ^ state.x39;
    state.x58 = state.x39 & ~state.x31;
    state.x178 = state.x39 & state.x31;
    state.x178 = state.x140 ^ state.x178;
    // The same x39 & x31 product just used for x178 is formed again. x140 may only be overwritten
    // here, after its OR value has been read for both x153 and x178. Combined with x81 = x31 &
    // x63, the result is x31 & (x63 ^ x39).
    state.x140 = state.x39 & state.x31;
    state.x140 = state.x81 ^ state.x140;
    // x81 is replaced by x31 & x15 once x18 and the new x140 have taken the old AND value. This
    // form is held until it gates x7 in the x42 block.
    state.x81 = state.x31 & state.x15;
    state.x179 = state.x63 & ~state.x31;
    state.x180 = state.x39 & ~state.x179;
    state.x181 = state.x179 | state.x31;
    state.x182 = state.x39 & state.x181;
    state.x182 = state.x179 ^ state.x182;
    // x147 must be folded with x181 while x181 still equals x63 | x31, because x181 is narrowed by
    // x39 in the very next statement.
    state.x147 = state.x181 ^ state.x147;
    state.x181 = state.x39 & state.x181;
    state.x181 = state.x155 ^ state.x181;
    // This uses x179's own old value (x63 & ~x31) to give x39 & ~(x63 & ~x31), the same word x180
    // took a few statements up before x179 was rewritten.
    state.x179 = state.x39 & ~state.x179;
    state.x155 = state.x39 & state.x31;
    state.x155 = state.x63 ^ state.x155;
    state.x183 = state.x39 & ~state.x31;
    // x184 is x31 & ~x63. The next line's x31 & ~x184 then reduces to x31 & x63, because a bit of
    // x31 survives only where x184 is clear, which means where x63 is also set.
    state.x184 = state.x31 & ~state.x63;
    state.x185 = state.x31 & ~state.x184;
    state.x180 = state.x185 ^ state.x180;
    // x85 absorbs x31 & x63 now. It is later masked by x47 and folded with x179 before it reaches
    // x86.
    state.x85 = state.x185 ^ state.x85;
    state.x185 = state.x39 & ~state.x184;
    state.x185 = state.x184 ^ state.x185;
    state.x183 = state.x184 ^ state.x183;
    state.x186 = state.x39 & ~state.x184;
    state.x186 = state.x31 ^ state.x186;
    state.x187 = state.x184 ^ state.x39;
    // This starts a chain seeded by x24 ^ x145 that reads none of the fields written in the
    // x31/x39/x63 block above. The two parts first meet when x7 is gated by x81.
    state.x145 = state.x24 ^ state.x145;
    state.x188 = state.x145 & state.x149;
    state.x188 = state.x62 ^ state.x188;
    state.x188 = state.x40 & ~state.x188;
    state.x188 = state.x170 ^ state.x188;
    state.x107 = state.x188 ^ state.x107;
    state.x37 = state.x107 ^ state.x37;
    state.x120 = state.x145 ^ state.x120;
    state.x120 = state.x40 & ~state.x120;
    state.x120 = state.x77 ^ state.x120;
    // This reads x32 as it was on entry. x32 is only accumulated much later, when the x183 result
    // is folded into it.
    state.x120 = state.x120 & ~state.x32;
    state.x25 = state.x145 ^ state.x25;
    state.x103 = state.x25 ^ state.x103;
    state.x120 = state.x103 ^ state.x120;
    state.x89 = state.x120 ^ state.x89;
    // x0 is masked in place while x129 still holds its entry value. x129 is accumulated further
    // down. x0 keeps this masked value for every read, including the x19 and x71 chains, until it
    // is reassigned from x122 and x102.
    state.x0 = state.x0 & ~state.x129;
    state.x169 = state.x0 ^ state.x169;
    state.x109 = state.x169 ^ state.x109;
    state.x109 = state.x75 & ~state.x109;
    state.x109 = state.x16 ^ state.x109;
    state.x42 = state.x109 ^ state.x42;
    // x109 is reused once its chain value has gone into x42. It now holds x152 ^ x42 and is read
    // once more when x166 is finished.
    state.x109 = state.x152 ^ state.x42;
    // From here x42 is the common gate of a long run of terms, each pairing x42 with one other
    // field, mostly masked by x26 and x124, and then XORed together into x7, x47, x161 and x21.
    state.x80 = state.x42 & ~state.x80;
    state.x141 = state.x42 & state.x141;
    state.x141 = state.x151 ^ state.x141;
    state.x141 = state.x26 & ~state.x141;
    state.x151 = state.x42 & ~state.x34;
    state.x151 = state.x13 ^ state.x151;
    state.x151 = state.x26 & state.x151;
    state.x13 = state.x42 & state.x50;
    state.x13 = state.x59 ^ state.x13;
    state.x144 = state.x42 & state.x144;
    state.x144 = state.x26 & state.x144;
    state.x144 = state.x80 ^ state.x144;
    state.x144 = state.x124 | state.x144;
    state.x78 = state.x42 & state.x78;
    state.x78 = state.x138 ^ state.x78;
    state.x27 = state.x42 & state.x27;
    state.x27 = state.x26 & ~state.x27;
    state.x165 = state.x42 & ~state.x165;
    state.x165 = state.x152 ^ state.x165;
    state.x165 = state.x26 & ~state.x165;
    state.x165 = state.x78 ^ state.x165;
    state.x165 = state.x124 | state.x165;
    state.x52 = state.x42 & ~state.x52;
    state.x52 = state.x137 ^ state.x52;
    state.x141 = state.x52 ^ state.x141;
    state.x165 = state.x141 ^ state.x165;
    // x7 accumulates the masked sum built above. The five terms after it are the AND, OR and both
    // AND-NOTs of x7 and x37. Here x52 = (x37 | x7) & ~x37 is simply x7 & ~x37. The x61 and x29
    // stages draw on these terms.
    state.x7 = state.x165 ^ state.x7;
    // The x31 & x15 value in x81 now gates x7. The result stays in x81 until it is XORed with x83
    // in the x23 stage.
    state.x81 = state.x7 & ~state.x81;
    state.x165 = state.x7 & ~state.x37;
    state.x141 = state.x37 | state.x7;
    state.x52 = state.x141 & ~state.x37;
    state.x137 = state.x7 & state.x37;
    state.x78 = state.x37 & ~state.x7;
    state.x79 = state.x42 & state.x79;
    state.x79 = state.x106 ^ state.x79;
    state.x151 = state.x79 ^ state.x151;
    state.x151 = state.x124 | state.x151;
    state.x110 = state.x42 & ~state.x110;
    state.x110 = state.x116 ^ state.x110;
    state.x110 = state.x26 & state.x110;
    state.x110 = state.x13 ^ state.x110;
    state.x151 = state.x110 ^ state.x151;
    state.x47 = state.x151 ^ state.x47;
    // This masks the x85 value carried from the x31 block by the freshly accumulated x47.
    state.x85 = state.x47 & ~state.x85;
    state.x166 = state.x42 & state.x166;
    state.x166 = state.x35 ^ state.x166;
    state.x166 = state.x26 & state.x166;
    state.x166 = state.x109 ^ state.x166;
    state.x142 = state.x42 & ~state.x142;
    state.x142 = state.x118 ^ state.x142;
    state.x73 = state.x42 & ~state.x73;
    state.x73 = state.x69 ^ state.x73;
    state.x73 = state.x26 & ~state.x73;
    state.x73 = state.x142 ^ state.x73;
    state.x73 = state.x73 & ~state.x124;
    state.x73 = state.x166 ^ state.x73;
    state.x161 = state.x73 ^ state.x161;
    // x73 is reused for x161 | x134 right after its value is folded into x161. That OR is read
    // back only when x147 is folded into x73 in the x117 stage.
    state.x73 = state.x161 | state.x134;
    state.x3 = state.x3 & ~state.x42;
    state.x3 = state.x138 ^ state.x3;
    state.x27 = state.x3 ^ state.x27;
    state.x144 = state.x27 ^ state.x144;
    state.x21 = state.x144 ^ state.x21;
    // This masks x19 by the x0 formed at the start of the method. The same x0 later seeds x71.
    state.x19 = state.x19 & ~state.x0;
    state.x19 = state.x117 & ~state.x19;
    state.x19 = state.x131 ^ state.x19;
    state.x128 = state.x19 ^ state.x128;
    // x38 becomes the pivot of the next long block. Nearly every term up to the x9 accumulation
    // pairs x38 with one other field by AND, AND-NOT or OR, and is then narrowed by x54, x76,
    // x132, x56 or x46 before being XORed together.
    state.x38 = state.x128 ^ state.x38;
    state.x128 = state.x38 & ~state.x66;
    state.x128 = state.x43 ^ state.x128;
    state.x19 = state.x128 & ~state.x54;
    state.x128 = state.x54 | state.x128;
    state.x131 = state.x157 ^ state.x38;
    state.x144 = state.x131 & ~state.x54;
    state.x111 = state.x131 ^ state.x111;
    state.x27 = state.x125 ^ state.x38;
    state.x27 = state.x27 & ~state.x54;
    state.x3 = state.x38 & state.x164;
    state.x3 = state.x43 ^ state.x3;
    // This reads x88's entry value. x88 is only redefined as x139 ^ (x38 & x164) after this result
    // has gone into x150.
    state.x88 = state.x88 | state.x38;
    state.x88 = state.x17 ^ state.x88;
    state.x143 = state.x38 | state.x143;
    state.x143 = state.x104 ^ state.x143;
    state.x143 = state.x132 | state.x143;
    // x104 takes x57 ^ x38 only to feed x100 and is redefined at once. x57 is still its entry
    // value here, as it still is when x57 | x38 is formed later.
    state.x104 = state.x57 ^ state.x38;
    state.x100 = state.x104 ^ state.x100;
    state.x104 = state.x38 & ~state.x164;
    state.x104 = state.x157 ^ state.x104;
    state.x90 = state.x90 | state.x38;
    state.x90 = state.x96 ^ state.x90;
    state.x17 = state.x68 | state.x38;
    state.x17 = state.x132 | state.x17;
    state.x138 = state.x38 & state.x43;
    state.x166 = state.x138 & ~state.x54;
    // (x38 & x30) ^ x30 leaves x30 & ~x38. With x30=1 and x38=1 the bit is 1^1=0. With x30=1 and
    // x38=0 it is 0^1=1. With x30=0 both sides are 0.
    state.x142 = state.x38 & state.x30;
    state.x142 = state.x30 ^ state.x142;
    state.x144 = state.x142 ^ state.x144;
    state.x142 = state.x38 & ~state.x91;
    state.x142 = state.x43 ^ state.x142;
    state.x19 = state.x142 ^ state.x19;
    state.x19 = state.x76 | state.x19;
    state.x146 = state.x38 & state.x146;
    state.x146 = state.x126 ^ state.x146;
    state.x142 = state.x133 & ~state.x38;
    state.x142 = state.x92 ^ state.x142;
    state.x142 = state.x142 & ~state.x132;
    state.x142 = state.x113 ^ state.x142;
    state.x142 = state.x56 & ~state.x142;
    state.x142 = state.x100 ^ state.x142;
    state.x112 = state.x142 ^ state.x112;
    state.x142 = state.x38 & state.x30;
    state.x142 = state.x142 & ~state.x54;
    state.x100 = state.x38 & ~state.x30;
    state.x100 = state.x43 ^ state.x100;
    state.x100 = state.x100 & ~state.x54;
    state.x100 = state.x104 ^ state.x100;
    state.x100 = state.x100 & ~state.x76;
    state.x100 = state.x3 ^ state.x100;
    // x100 is held in this OR form until the x19 sum is XORed into it just before x9 is updated.
    state.x100 = state.x46 | state.x100;
    state.x3 = state.x38 & state.x126;
    state.x17 = state.x3 ^ state.x17;
    state.x17 = state.x56 & state.x17;
    state.x3 = state.x38 & ~state.x164;
    state.x3 = state.x139 ^ state.x3;
    state.x104 = state.x54 | state.x3;
    state.x142 = state.x3 ^ state.x142;
    state.x150 = state.x150 | state.x38;
    state.x150 = state.x87 ^ state.x150;
    state.x150 = state.x150 & ~state.x132;
    state.x150 = state.x88 ^ state.x150;
    state.x88 = state.x38 & state.x164;
    state.x88 = state.x139 ^ state.x88;
    state.x27 = state.x88 ^ state.x27;
    state.x27 = state.x76 | state.x27;
    state.x27 = state.x144 ^ state.x27;
    state.x27 = state.x27 | state.x46;
    state.x144 = state.x38 & state.x157;
    state.x144 = state.x139 ^ state.x144;
    state.x65 = state.x38 & state.x65;
    state.x65 = state.x70 ^ state.x65;
    state.x143 = state.x65 ^ state.x143;
    state.x65 = state.x38 & ~state.x139;
    state.x65 = state.x157 ^ state.x65;
    state.x148 = state.x65 ^ state.x148;
    state.x166 = state.x65 ^ state.x166;
    state.x166 = state.x166 & ~state.x76;
    state.x57 = state.x57 | state.x38;
    state.x57 = state.x70 ^ state.x57;
    state.x57 = state.x132 | state.x57;
    state.x57 = state.x90 ^ state.x57;
    state.x57 = state.x56 & state.x57;
    state.x57 = state.x143 ^ state.x57;
    state.x51 = state.x57 ^ state.x51;
    state.x57 = state.x38 & state.x30;
    state.x57 = state.x91 ^ state.x57;
    state.x91 = state.x54 & ~state.x57;
    state.x91 = state.x65 ^ state.x91;
    state.x91 = state.x91 & ~state.x76;
    state.x91 = state.x142 ^ state.x91;
    state.x91 = state.x46 | state.x91;
    state.x57 = state.x54 | state.x57;
    state.x57 = state.x138 ^ state.x57;
    state.x57 = state.x76 | state.x57;
    state.x57 = state.x148 ^ state.x57;
    state.x57 = state.x57 & ~state.x46;
    state.x148 = state.x38 & ~state.x66;
    state.x148 = state.x54 | state.x148;
    state.x148 = state.x144 ^ state.x148;
    state.x19 = state.x148 ^ state.x19;
    state.x100 = state.x19 ^ state.x100;
    // x9 accumulates this block's sum. The following terms combine x9, x134 and x63. For example,
    // x142 = (x134 & x9) ^ x9 equals x9 & ~x134. x148 and x138 both get x134 & ~x9 and are later
    // read and rewritten separately.
    state.x9 = state.x100 ^ state.x9;
    state.x100 = state.x9 ^ state.x134;
    state.x19 = state.x100 & ~state.x63;
    state.x148 = state.x134 & ~state.x9;
    state.x144 = state.x148 & state.x63;
    state.x138 = state.x134 & ~state.x9;
    state.x142 = state.x134 & state.x9;
    state.x142 = state.x9 ^ state.x142;
    state.x19 = state.x142 ^ state.x19;
    // Here x89 masks the x19 term, as it also masks the x140, x187 and x183 terms built with x55
    // below.
    state.x19 = state.x89 & ~state.x19;
    state.x133 = state.x38 & ~state.x133;
    state.x133 = state.x126 ^ state.x133;
    state.x133 = state.x132 | state.x133;
    state.x133 = state.x146 ^ state.x133;
    state.x133 = state.x56 & ~state.x133;
    state.x133 = state.x150 ^ state.x133;
    // x55 accumulates the x133 result. The statements that follow reuse the x31/x39/x63 terms
    // prepared at the top, each now combined with x55 and masked by x47 and x89, to build x86, x10
    // and x124.
    state.x55 = state.x133 ^ state.x55;
    state.x140 = state.x140 & state.x55;
    state.x140 = state.x153 ^ state.x140;
    state.x140 = state.x47 & ~state.x140;
    state.x179 = state.x55 | state.x179;
    state.x179 = state.x153 ^ state.x179;
    state.x85 = state.x179 ^ state.x85;
    state.x58 = state.x58 & ~state.x55;
    state.x58 = state.x147 ^ state.x58;
    state.x58 = state.x47 & state.x58;
    state.x179 = state.x180 & state.x55;
    state.x179 = state.x160 ^ state.x179;
    state.x140 = state.x179 ^ state.x140;
    state.x140 = state.x89 & ~state.x140;
    state.x140 = state.x85 ^ state.x140;
    state.x86 = state.x140 ^ state.x86;
    state.x140 = state.x55 & state.x147;
    state.x140 = state.x63 ^ state.x140;
    state.x187 = state.x55 & ~state.x187;
    state.x187 = state.x8 ^ state.x187;
    state.x187 = state.x47 & ~state.x187;
    state.x184 = state.x184 & state.x55;
    state.x184 = state.x182 ^ state.x184;
    state.x184 = state.x47 & ~state.x184;
    state.x184 = state.x140 ^ state.x184;
    state.x140 = state.x183 & state.x55;
    state.x140 = state.x185 ^ state.x140;
    state.x140 = state.x47 & state.x140;
    state.x185 = state.x55 | state.x63;
    state.x185 = state.x95 ^ state.x185;
    state.x182 = state.x55 & ~state.x95;
    state.x182 = state.x155 ^ state.x182;
    state.x182 = state.x47 & state.x182;
    state.x182 = state.x185 ^ state.x182;
    state.x186 = state.x186 & ~state.x55;
    state.x186 = state.x147 ^ state.x186;
    state.x180 = state.x55 & ~state.x180;
    state.x180 = state.x63 ^ state.x180;
    state.x187 = state.x180 ^ state.x187;
    state.x187 = state.x89 & ~state.x187;
    state.x187 = state.x182 ^ state.x187;
    // Unlike its neighbours, this result is not folded into an accumulator but kept in x187, which
    // the x22 stage pairs with x22. x56 here is still its entry value, because x56 is not
    // reassigned until the x117 stage.
    state.x187 = state.x187 ^ state.x56;
    state.x178 = state.x55 & ~state.x178;
    state.x178 = state.x95 ^ state.x178;
    state.x58 = state.x178 ^ state.x58;
    state.x18 = state.x18 & state.x55;
    state.x18 = state.x48 ^ state.x18;
    state.x140 = state.x18 ^ state.x140;
    state.x140 = state.x89 & ~state.x140;
    state.x140 = state.x184 ^ state.x140;
    state.x10 = state.x140 ^ state.x10;
    state.x183 = state.x183 & state.x55;
    state.x183 = state.x181 ^ state.x183;
    state.x183 = state.x47 & ~state.x183;
    state.x183 = state.x186 ^ state.x183;
    state.x183 = state.x89 & state.x183;
    state.x183 = state.x58 ^ state.x183;
    state.x124 = state.x183 ^ state.x124;
    state.x96 = state.x38 & ~state.x96;
    state.x96 = state.x68 ^ state.x96;
    state.x96 = state.x96 & ~state.x132;
    state.x68 = state.x38 & ~state.x30;
    state.x68 = state.x139 ^ state.x68;
    state.x68 = state.x68 & state.x54;
    state.x68 = state.x131 ^ state.x68;
    state.x131 = state.x38 & ~state.x164;
    state.x131 = state.x125 ^ state.x131;
    state.x104 = state.x131 ^ state.x104;
    state.x166 = state.x104 ^ state.x166;
    state.x57 = state.x166 ^ state.x57;
    // x129 is accumulated only here. Only the mask applied to x0 at the start saw x129's entry
    // value. All the x117-stage terms below read this updated word.
    state.x129 = state.x57 ^ state.x129;
    state.x125 = state.x38 & state.x125;
    state.x125 = state.x30 ^ state.x125;
    state.x125 = state.x54 | state.x125;
    state.x125 = state.x3 ^ state.x125;
    state.x125 = state.x125 & ~state.x76;
    state.x125 = state.x68 ^ state.x125;
    state.x91 = state.x125 ^ state.x91;
    state.x121 = state.x91 ^ state.x121;
    state.x91 = state.x121 | state.x33;
    state.x125 = state.x154 & ~state.x121;
    state.x66 = state.x38 & ~state.x66;
    state.x66 = state.x127 ^ state.x66;
    state.x128 = state.x66 ^ state.x128;
    state.x128 = state.x76 | state.x128;
    state.x128 = state.x111 ^ state.x128;
    state.x27 = state.x128 ^ state.x27;
    // x61 accumulates the x27 sum and becomes the pivot of the next run, which combines it with
    // the x7/x37 terms, x31 and x15. Meanwhile x27, x128, x66, x57, x166, x48 and x185 are
    // overwritten as temporaries.
    state.x61 = state.x27 ^ state.x61;
    state.x27 = state.x61 & ~state.x7;
    state.x128 = state.x61 & state.x7;
    state.x128 = state.x37 ^ state.x128;
    state.x111 = state.x61 & state.x137;
    state.x66 = state.x61 & state.x7;
    state.x66 = state.x141 ^ state.x66;
    state.x127 = state.x31 & ~state.x61;
    state.x68 = state.x61 & ~state.x15;
    state.x3 = state.x61 & state.x78;
    state.x3 = state.x137 ^ state.x3;
    state.x57 = state.x61 & ~state.x7;
    state.x57 = state.x137 ^ state.x57;
    state.x166 = state.x61 & ~state.x37;
    state.x166 = state.x141 ^ state.x166;
    state.x104 = state.x52 ^ state.x61;
    state.x131 = state.x61 | state.x31;
    // (x61 | x31) & ~x31 is just x61 & ~x31. Likewise, x181 = x31 & ~(x61 & x31) below is x31 &
    // ~x61. These and their x15-masked variants stay stored for the x23 stage.
    state.x139 = state.x131 & ~state.x31;
    state.x183 = state.x15 | state.x131;
    state.x58 = state.x131 & ~state.x15;
    state.x186 = state.x61 & state.x31;
    state.x181 = state.x31 & ~state.x186;
    state.x140 = state.x181 & ~state.x15;
    state.x184 = state.x15 | state.x181;
    state.x18 = state.x141 ^ state.x61;
    state.x48 = state.x61 & state.x7;
    state.x178 = state.x61 ^ state.x31;
    state.x95 = state.x61 & ~state.x137;
    state.x95 = state.x7 ^ state.x95;
    state.x52 = state.x61 & ~state.x52;
    state.x52 = state.x37 ^ state.x52;
    state.x182 = state.x61 & state.x78;
    state.x182 = state.x7 ^ state.x182;
    state.x180 = state.x61 & ~state.x31;
    state.x180 = state.x180 & ~state.x15;
    state.x147 = state.x61 & state.x165;
    state.x147 = state.x137 ^ state.x147;
    state.x185 = state.x61 & state.x7;
    state.x185 = state.x137 ^ state.x185;
    // x137 leaves its x7 & x37 role only here, after the last term that reads it.
    state.x137 = state.x38 & ~state.x30;
    state.x137 = state.x113 ^ state.x137;
    state.x96 = state.x137 ^ state.x96;
    state.x17 = state.x96 ^ state.x17;
    // x29 accumulates the x17 sum. The following terms take the x61-derived values, clear the bits
    // set in x29, and mask by x53 and x45 before summing into x2, x159, x4 and x22.
    state.x29 = state.x17 ^ state.x29;
    state.x17 = state.x29 & ~state.x7;
    state.x17 = state.x128 ^ state.x17;
    state.x182 = state.x182 & ~state.x29;
    state.x182 = state.x18 ^ state.x182;
    state.x18 = state.x111 & ~state.x29;
    state.x18 = state.x37 ^ state.x18;
    state.x18 = state.x18 & ~state.x53;
    state.x147 = state.x147 & ~state.x29;
    state.x147 = state.x48 ^ state.x147;
    state.x141 = state.x141 | state.x29;
    state.x141 = state.x66 ^ state.x141;
    state.x141 = state.x141 & ~state.x53;
    state.x66 = state.x185 & ~state.x29;
    state.x66 = state.x78 ^ state.x66;
    state.x66 = state.x66 & ~state.x53;
    state.x78 = state.x165 & ~state.x29;
    state.x78 = state.x185 ^ state.x78;
    state.x78 = state.x78 & ~state.x53;
    state.x78 = state.x147 ^ state.x78;
    state.x78 = state.x45 & ~state.x78;
    state.x147 = state.x29 & ~state.x7;
    state.x147 = state.x165 ^ state.x147;
    state.x165 = state.x3 & ~state.x29;
    state.x165 = state.x52 ^ state.x165;
    state.x66 = state.x165 ^ state.x66;
    state.x66 = state.x45 & ~state.x66;
    state.x165 = state.x21 & ~state.x29;
    state.x52 = state.x29 | state.x104;
    state.x52 = state.x52 & ~state.x53;
    state.x166 = state.x166 | state.x29;
    state.x166 = state.x57 ^ state.x166;
    state.x166 = state.x53 | state.x166;
    state.x166 = state.x17 ^ state.x166;
    state.x78 = state.x166 ^ state.x78;
    state.x2 = state.x78 ^ state.x2;
    state.x78 = state.x29 & state.x27;
    state.x78 = state.x78 & ~state.x53;
    state.x78 = state.x147 ^ state.x78;
    state.x78 = state.x45 & ~state.x78;
    state.x147 = state.x95 & ~state.x29;
    state.x147 = state.x128 ^ state.x147;
    state.x52 = state.x147 ^ state.x52;
    state.x66 = state.x52 ^ state.x66;
    state.x159 = state.x66 ^ state.x159;
    state.x111 = state.x29 & ~state.x111;
    state.x111 = state.x95 ^ state.x111;
    state.x18 = state.x111 ^ state.x18;
    state.x104 = state.x29 & ~state.x104;
    state.x104 = state.x128 ^ state.x104;
    state.x141 = state.x104 ^ state.x141;
    state.x141 = state.x45 & ~state.x141;
    state.x141 = state.x18 ^ state.x141;
    state.x4 = state.x141 ^ state.x4;
    state.x27 = state.x29 & state.x27;
    state.x27 = state.x3 ^ state.x27;
    state.x27 = state.x53 | state.x27;
    state.x27 = state.x182 ^ state.x27;
    state.x78 = state.x27 ^ state.x78;
    state.x22 = state.x78 ^ state.x22;
    // This tabulates two-input terms of x187 and x22 for the x14 stage: the OR in x78, the XOR in
    // x27, the AND-NOTs in x182 and x141, and the AND twice, in x18 and x104. x3 = (x187 & ~x22) |
    // x22 reduces to the OR again, and x22 & ~(x22 & ~x187) equals x22 & x187.
    state.x78 = state.x187 | state.x22;
    state.x27 = state.x187 ^ state.x22;
    state.x182 = state.x187 & ~state.x22;
    state.x3 = state.x182 | state.x22;
    state.x141 = state.x22 & ~state.x187;
    state.x18 = state.x22 & ~state.x141;
    state.x104 = state.x22 & state.x187;
    // x0 still holds the masked value from the beginning of the method here. x0 is rewritten a few
    // dozen statements below, so moving this line past that point would change the result.
    state.x71 = state.x0 ^ state.x71;
    state.x114 = state.x71 ^ state.x114;
    state.x114 = state.x117 & ~state.x114;
    state.x114 = state.x94 ^ state.x114;
    state.x102 = state.x114 ^ state.x102;
    // x44 accumulates the x102 sum. With x132 and x122 it seeds a block whose terms are masked by
    // x56, x36 and x108 and summed into x23, x117 and x115.
    state.x44 = state.x102 ^ state.x44;
    state.x102 = state.x44 & ~state.x132;
    // x114 and x102 both receive x44 & ~x132 & ~x122. The copy in x114 is read again when x102 is
    // folded into it, while x102 itself is reused immediately.
    state.x114 = state.x102 & ~state.x122;
    state.x102 = state.x102 & ~state.x122;
    state.x94 = state.x132 | state.x44;
    // (x122 | x94) ^ x94 equals x122 & ~x94. Where x94 is 1, both sides are 1 and cancel. Where it
    // is 0, the OR just passes x122; for example, x122=1 and x94=0 give 1^0=1.
    state.x71 = state.x122 | state.x94;
    state.x71 = state.x94 ^ state.x71;
    state.x82 = state.x71 ^ state.x82;
    state.x82 = state.x36 | state.x82;
    state.x71 = state.x94 & ~state.x132;
    state.x71 = state.x122 | state.x71;
    state.x102 = state.x94 ^ state.x102;
    state.x102 = state.x56 & ~state.x102;
    state.x102 = state.x132 ^ state.x102;
    state.x162 = state.x102 ^ state.x162;
    state.x162 = state.x108 | state.x162;
    state.x102 = state.x132 & ~state.x44;
    state.x99 = state.x102 ^ state.x99;
    state.x99 = state.x56 & state.x99;
    state.x82 = state.x99 ^ state.x82;
    state.x82 = state.x82 & ~state.x108;
    state.x99 = state.x102 & ~state.x122;
    state.x99 = state.x99 & ~state.x56;
    state.x99 = state.x36 | state.x99;
    state.x102 = state.x102 & ~state.x122;
    state.x102 = state.x94 ^ state.x102;
    state.x101 = state.x102 ^ state.x101;
    state.x101 = state.x36 | state.x101;
    state.x102 = state.x44 ^ state.x132;
    // x0 is reassigned from x122 and x102, which now holds x44 ^ x132. From this point, reads of
    // x0 see this word, not the mask computed at the top.
    state.x0 = state.x122 | state.x102;
    state.x0 = state.x94 ^ state.x0;
    state.x128 = state.x56 & ~state.x0;
    state.x114 = state.x102 ^ state.x114;
    state.x114 = state.x56 | state.x114;
    state.x111 = state.x44 & state.x132;
    state.x72 = state.x111 ^ state.x72;
    state.x72 = state.x36 | state.x72;
    state.x95 = state.x111 & ~state.x122;
    state.x95 = state.x94 ^ state.x95;
    state.x95 = state.x36 | state.x95;
    // The same OR-then-XOR shape as above gives x122 & ~x111 before it is folded into x163.
    state.x66 = state.x122 | state.x111;
    state.x66 = state.x111 ^ state.x66;
    state.x163 = state.x66 ^ state.x163;
    state.x163 = state.x36 | state.x163;
    state.x66 = state.x111 & state.x56;
    state.x52 = state.x122 | state.x111;
    state.x52 = state.x102 ^ state.x52;
    state.x66 = state.x52 ^ state.x66;
    state.x99 = state.x66 ^ state.x99;
    state.x66 = state.x132 & ~state.x111;
    state.x52 = state.x122 | state.x66;
    state.x52 = state.x56 & ~state.x52;
    state.x147 = state.x122 | state.x66;
    state.x147 = state.x94 ^ state.x147;
    state.x52 = state.x147 ^ state.x52;
    state.x95 = state.x52 ^ state.x95;
    state.x95 = state.x95 & ~state.x108;
    state.x71 = state.x66 ^ state.x71;
    state.x156 = state.x71 ^ state.x156;
    state.x72 = state.x156 ^ state.x72;
    state.x162 = state.x72 ^ state.x162;
    // x23 accumulates the x162 sum and is paired with the x61/x31/x15 terms stored earlier. The
    // partial results pass through x7 and x39 masks and end in x32 and x54.
    state.x23 = state.x162 ^ state.x23;
    state.x162 = state.x139 ^ state.x23;
    state.x72 = state.x15 | state.x162;
    state.x156 = state.x162 & state.x15;
    state.x156 = state.x162 ^ state.x156;
    state.x156 = state.x7 & ~state.x156;
    state.x162 = state.x23 & ~state.x186;
    state.x162 = state.x131 ^ state.x162;
    state.x68 = state.x162 ^ state.x68;
    state.x68 = state.x7 & ~state.x68;
    state.x66 = state.x23 & state.x178;
    state.x66 = state.x131 ^ state.x66;
    state.x66 = state.x15 | state.x66;
    state.x52 = state.x23 & ~state.x131;
    state.x52 = state.x127 ^ state.x52;
    state.x72 = state.x52 ^ state.x72;
    state.x72 = state.x7 & ~state.x72;
    state.x52 = state.x23 & state.x61;
    state.x66 = state.x52 ^ state.x66;
    state.x72 = state.x66 ^ state.x72;
    state.x72 = state.x39 & state.x72;
    state.x66 = state.x23 & ~state.x186;
    state.x66 = state.x127 ^ state.x66;
    state.x180 = state.x66 ^ state.x180;
    state.x68 = state.x180 ^ state.x68;
    state.x68 = state.x39 & state.x68;
    state.x180 = state.x23 & state.x61;
    state.x180 = state.x31 ^ state.x180;
    state.x140 = state.x180 ^ state.x140;
    state.x140 = state.x7 & state.x140;
    state.x180 = state.x23 & ~state.x131;
    state.x180 = state.x139 ^ state.x180;
    state.x140 = state.x180 ^ state.x140;
    state.x140 = state.x39 & ~state.x140;
    state.x178 = state.x23 & ~state.x178;
    state.x178 = state.x186 ^ state.x178;
    state.x58 = state.x178 ^ state.x58;
    state.x178 = state.x23 & state.x131;
    state.x178 = state.x181 ^ state.x178;
    state.x184 = state.x178 ^ state.x184;
    state.x184 = state.x7 & state.x184;
    // x83 still holds x15 | x31 from the start of the method and is combined with x178 here. x81,
    // which was x7 gated by x31 & x15, is folded in next.
    state.x83 = state.x178 ^ state.x83;
    state.x81 = state.x83 ^ state.x81;
    state.x140 = state.x81 ^ state.x140;
    // This XORs in x122 at its entry value. x122 is only overwritten when x44 & ~x122 is formed in
    // the x115 stage.
    state.x140 = state.x140 ^ state.x122;
    state.x81 = state.x23 & state.x61;
    state.x81 = state.x61 ^ state.x81;
    state.x81 = state.x81 & state.x15;
    state.x81 = state.x7 & ~state.x81;
    state.x81 = state.x58 ^ state.x81;
    state.x58 = state.x23 & ~state.x131;
    state.x58 = state.x131 ^ state.x58;
    state.x183 = state.x58 ^ state.x183;
    state.x183 = state.x7 & state.x183;
    state.x183 = state.x39 & ~state.x183;
    state.x183 = state.x81 ^ state.x183;
    state.x32 = state.x183 ^ state.x32;
    // x183, x81 and x58 all start as x32 & ~x159. Three fields are needed because each is later
    // XORed or masked with a different term in the x76 and x24 stages.
    state.x183 = state.x32 & ~state.x159;
    state.x81 = state.x32 & ~state.x159;
    state.x58 = state.x32 & ~state.x159;
    // (x159 | x32) ^ x32 reduces to x159 & ~x32, while x83 keeps the plain OR. With x159=1 and
    // x32=0 the bit is 1^0=1. With both set it is 1^1=0.
    state.x131 = state.x159 | state.x32;
    state.x131 = state.x32 ^ state.x131;
    state.x83 = state.x159 | state.x32;
    state.x178 = state.x23 & ~state.x61;
    state.x178 = state.x139 ^ state.x178;
    state.x139 = state.x178 ^ state.x15;
    state.x184 = state.x139 ^ state.x184;
    state.x68 = state.x184 ^ state.x68;
    state.x50 = state.x68 ^ state.x50;
    // This tabulates two-input terms of x4 and x50: OR in x68, AND in x184, XOR in x139, and the
    // AND-NOTs in x181 and x180. x186 = x4 & ~(x4 & ~x50) is the AND again, and x66 = x4 | (x50 &
    // ~x4) is the OR again. The x42 and x26 stages draw on these.
    state.x68 = state.x4 | state.x50;
    state.x184 = state.x50 & state.x4;
    state.x139 = state.x50 ^ state.x4;
    state.x181 = state.x4 & ~state.x50;
    state.x186 = state.x4 & ~state.x181;
    state.x180 = state.x50 & ~state.x4;
    state.x66 = state.x4 | state.x180;
    state.x178 = state.x15 | state.x178;
    state.x178 = state.x162 ^ state.x178;
    state.x156 = state.x178 ^ state.x156;
    state.x72 = state.x156 ^ state.x72;
    state.x54 = state.x72 ^ state.x54;
    state.x71 = state.x56 | state.x71;
    state.x71 = state.x0 ^ state.x71;
    state.x71 = state.x71 & ~state.x36;
    state.x111 = state.x56 | state.x111;
    state.x163 = state.x111 ^ state.x163;
    state.x163 = state.x108 | state.x163;
    state.x163 = state.x99 ^ state.x163;
    // x117 accumulates the x163 sum and drives the next block together with x134, x11, x161, x129
    // and x41. Its results end in x42, x14, x105, x36, x38, x76 and x24.
    state.x117 = state.x163 ^ state.x117;
    state.x163 = state.x117 & ~state.x134;
    state.x99 = state.x163 & ~state.x11;
    state.x99 = state.x117 ^ state.x99;
    state.x111 = state.x161 | state.x99;
    state.x111 = state.x117 ^ state.x111;
    state.x111 = state.x41 | state.x111;
    // x56 stops holding its entry value here. Both x56 and x0 take x163 & ~x161 and are then
    // extended separately.
    state.x56 = state.x163 & ~state.x161;
    state.x0 = state.x163 & ~state.x161;
    state.x158 = state.x117 & ~state.x158;
    state.x158 = state.x1 ^ state.x158;
    state.x1 = state.x129 & state.x158;
    state.x72 = state.x117 | state.x67;
    state.x72 = state.x72 & ~state.x129;
    state.x72 = state.x158 ^ state.x72;
    state.x158 = state.x134 & ~state.x117;
    state.x156 = state.x158 & ~state.x11;
    state.x178 = state.x156 & ~state.x161;
    state.x156 = state.x161 | state.x156;
    state.x130 = state.x117 | state.x130;
    state.x130 = state.x64 ^ state.x130;
    state.x1 = state.x130 ^ state.x1;
    state.x130 = state.x134 | state.x117;
    state.x162 = state.x11 | state.x130;
    // The OR-then-XOR shape again: this is x161 & ~x130.
    state.x127 = state.x161 | state.x130;
    state.x127 = state.x130 ^ state.x127;
    state.x52 = state.x130 & ~state.x11;
    state.x52 = state.x134 ^ state.x52;
    state.x0 = state.x52 ^ state.x0;
    state.x0 = state.x41 | state.x0;
    state.x52 = state.x130 & ~state.x11;
    state.x147 = state.x130 & ~state.x11;
    state.x94 = state.x130 & ~state.x117;
    state.x166 = state.x11 | state.x94;
    state.x166 = state.x163 ^ state.x166;
    state.x17 = state.x130 & ~state.x11;
    state.x17 = state.x161 | state.x17;
    state.x168 = state.x117 & state.x168;
    state.x168 = state.x129 & ~state.x168;
    state.x57 = state.x134 & state.x117;
    state.x185 = state.x57 & ~state.x11;
    state.x185 = state.x117 ^ state.x185;
    state.x48 = state.x161 | state.x185;
    state.x185 = state.x185 & state.x161;
    state.x185 = state.x117 ^ state.x185;
    state.x185 = state.x41 | state.x185;
    state.x96 = state.x117 & ~state.x57;
    state.x137 = state.x11 | state.x96;
    state.x137 = state.x130 ^ state.x137;
    state.x156 = state.x137 ^ state.x156;
    state.x111 = state.x156 ^ state.x111;
    state.x147 = state.x96 ^ state.x147;
    state.x73 = state.x147 ^ state.x73;
    state.x73 = state.x73 & ~state.x41;
    state.x73 = state.x127 ^ state.x73;
    state.x73 = state.x112 & ~state.x73;
    state.x178 = state.x57 ^ state.x178;
    state.x127 = state.x57 & ~state.x11;
    state.x127 = state.x158 ^ state.x127;
    state.x158 = state.x11 | state.x117;
    state.x158 = state.x130 ^ state.x158;
    state.x158 = state.x161 & ~state.x158;
    state.x158 = state.x117 ^ state.x158;
    state.x158 = state.x158 & ~state.x41;
    state.x6 = state.x6 & ~state.x117;
    state.x74 = state.x117 & state.x74;
    state.x74 = state.x98 ^ state.x74;
    state.x74 = state.x129 & state.x74;
    state.x74 = state.x176 ^ state.x74;
    state.x74 = state.x161 | state.x74;
    state.x74 = state.x1 ^ state.x74;
    // x42 is accumulated a second time, after every read of its first value in the x7/x47 block.
    // The terms right after it combine the new x42 with the x4/x50 table.
    state.x42 = state.x74 ^ state.x42;
    state.x74 = state.x42 & ~state.x186;
    state.x74 = state.x50 ^ state.x74;
    state.x74 = state.x124 | state.x74;
    state.x1 = state.x42 & ~state.x180;
    state.x176 = state.x134 ^ state.x117;
    state.x98 = state.x176 & ~state.x11;
    state.x98 = state.x57 ^ state.x98;
    state.x48 = state.x98 ^ state.x48;
    state.x185 = state.x48 ^ state.x185;
    state.x162 = state.x176 ^ state.x162;
    state.x17 = state.x162 ^ state.x17;
    state.x0 = state.x17 ^ state.x0;
    state.x73 = state.x0 ^ state.x73;
    // x14 accumulates the x73 sum. The next run pairs it with the x187/x22 table, each term being
    // one AND or AND-NOT with x14 followed by an XOR. For instance, x73 = (x14 & x187) ^ x187 is
    // x187 & ~x14.
    state.x14 = state.x73 ^ state.x14;
    state.x73 = state.x14 & state.x187;
    state.x73 = state.x187 ^ state.x73;
    state.x0 = state.x78 ^ state.x14;
    state.x17 = state.x14 & state.x187;
    state.x17 = state.x22 ^ state.x17;
    state.x162 = state.x14 & state.x141;
    state.x48 = state.x14 & ~state.x187;
    state.x48 = state.x187 ^ state.x48;
    state.x98 = state.x14 & state.x22;
    state.x98 = state.x141 ^ state.x98;
    state.x57 = state.x14 & state.x182;
    state.x57 = state.x3 ^ state.x57;
    state.x3 = state.x14 & state.x3;
    state.x3 = state.x104 ^ state.x3;
    state.x130 = state.x14 & ~state.x27;
    state.x130 = state.x141 ^ state.x130;
    state.x147 = state.x14 & ~state.x187;
    state.x147 = state.x22 ^ state.x147;
    state.x96 = state.x14 & ~state.x187;
    state.x96 = state.x182 ^ state.x96;
    state.x156 = state.x14 & state.x27;
    state.x156 = state.x27 ^ state.x156;
    state.x137 = state.x14 & ~state.x78;
    state.x137 = state.x104 ^ state.x137;
    state.x104 = state.x14 & state.x187;
    state.x104 = state.x182 ^ state.x104;
    // x182 and x56 are recomputed from x176 = x134 ^ x117 and masked by x41 and x112 on their way
    // into x105 and x36.
    state.x182 = state.x176 & ~state.x11;
    state.x182 = state.x163 ^ state.x182;
    state.x56 = state.x182 ^ state.x56;
    state.x56 = state.x56 & ~state.x41;
    state.x56 = state.x112 & ~state.x56;
    state.x182 = state.x161 | state.x176;
    state.x182 = state.x99 ^ state.x182;
    state.x182 = state.x182 & ~state.x41;
    state.x182 = state.x178 ^ state.x182;
    state.x182 = state.x112 & state.x182;
    state.x182 = state.x111 ^ state.x182;
    state.x105 = state.x182 ^ state.x105;
    state.x52 = state.x176 ^ state.x52;
    state.x52 = state.x161 | state.x52;
    state.x52 = state.x166 ^ state.x52;
    state.x158 = state.x52 ^ state.x158;
    state.x56 = state.x158 ^ state.x56;
    state.x36 = state.x56 ^ state.x36;
    state.x172 = state.x172 & ~state.x117;
    state.x93 = state.x117 & state.x93;
    state.x93 = state.x129 & state.x93;
    state.x119 = state.x117 & ~state.x119;
    state.x119 = state.x177 ^ state.x119;
    state.x119 = state.x129 & state.x119;
    state.x119 = state.x6 ^ state.x119;
    state.x119 = state.x161 | state.x119;
    state.x173 = state.x117 & state.x173;
    state.x173 = state.x97 ^ state.x173;
    state.x173 = state.x129 & state.x173;
    state.x173 = state.x172 ^ state.x173;
    state.x173 = state.x161 | state.x173;
    state.x173 = state.x72 ^ state.x173;
    // x38 is accumulated a second time with the x173 sum. Its role as the pivot of the x9/x55
    // block ended well before this.
    state.x38 = state.x173 ^ state.x38;
    state.x173 = state.x161 | state.x117;
    state.x173 = state.x127 ^ state.x173;
    state.x173 = state.x41 | state.x173;
    state.x174 = state.x117 & ~state.x174;
    state.x174 = state.x60 ^ state.x174;
    state.x60 = state.x11 | state.x117;
    state.x60 = state.x161 | state.x60;
    state.x60 = state.x94 ^ state.x60;
    state.x173 = state.x60 ^ state.x173;
    state.x173 = state.x112 & ~state.x173;
    state.x173 = state.x185 ^ state.x173;
    // x76 accumulates. The following terms tabulate functions of x76, x32 and x159, which the x24
    // stage then combines with x24 and masks with x86.
    state.x76 = state.x173 ^ state.x76;
    state.x173 = state.x32 | state.x76;
    // x185 and x173 both become x159 | x32 | x76. x173 is then XORed with x76, while x185 keeps
    // the OR.
    state.x185 = state.x159 | state.x173;
    state.x173 = state.x159 | state.x173;
    state.x173 = state.x76 ^ state.x173;
    state.x60 = state.x76 ^ state.x32;
    state.x94 = state.x159 | state.x60;
    state.x127 = state.x60 & ~state.x159;
    state.x72 = state.x60 ^ state.x159;
    state.x172 = state.x32 & ~state.x76;
    state.x97 = state.x32 & ~state.x172;
    state.x97 = state.x159 | state.x97;
    state.x97 = state.x172 ^ state.x97;
    state.x183 = state.x172 ^ state.x183;
    state.x127 = state.x172 ^ state.x127;
    state.x6 = state.x76 & state.x32;
    state.x6 = state.x6 ^ state.x159;
    state.x177 = state.x76 & ~state.x32;
    state.x56 = state.x32 | state.x177;
    state.x94 = state.x56 ^ state.x94;
    state.x56 = state.x56 & ~state.x159;
    state.x56 = state.x76 ^ state.x56;
    state.x158 = state.x159 | state.x177;
    state.x158 = state.x60 ^ state.x158;
    state.x60 = state.x177 & ~state.x159;
    state.x58 = state.x177 ^ state.x58;
    state.x171 = state.x117 & ~state.x171;
    state.x171 = state.x154 ^ state.x171;
    state.x171 = state.x129 & ~state.x171;
    state.x171 = state.x174 ^ state.x171;
    state.x119 = state.x171 ^ state.x119;
    // x24 accumulates the x119 sum. Each following term either ANDs a stored value with x24 or
    // clears x24's bits from it, then masks by x86.
    state.x24 = state.x119 ^ state.x24;
    state.x173 = state.x173 & ~state.x24;
    state.x173 = state.x72 ^ state.x173;
    state.x119 = state.x131 & state.x24;
    state.x119 = state.x83 ^ state.x119;
    state.x119 = state.x86 & ~state.x119;
    state.x56 = state.x24 | state.x56;
    state.x81 = state.x24 & ~state.x81;
    state.x81 = state.x94 ^ state.x81;
    state.x131 = state.x131 & state.x24;
    state.x131 = state.x185 ^ state.x131;
    state.x119 = state.x131 ^ state.x119;
    state.x131 = state.x172 & ~state.x24;
    state.x131 = state.x172 ^ state.x131;
    state.x131 = state.x86 & ~state.x131;
    state.x131 = state.x81 ^ state.x131;
    state.x158 = state.x24 & ~state.x158;
    state.x158 = state.x72 ^ state.x158;
    state.x83 = state.x24 & ~state.x83;
    state.x83 = state.x127 ^ state.x83;
    state.x83 = state.x86 & ~state.x83;
    state.x83 = state.x56 ^ state.x83;
    state.x172 = state.x24 & ~state.x172;
    state.x172 = state.x76 ^ state.x172;
    state.x172 = state.x86 & ~state.x172;
    state.x172 = state.x173 ^ state.x172;
    // x97 absorbs x24 directly rather than through a gate, so its bits flip wherever x24 is set.
    state.x97 = state.x97 ^ state.x24;
    state.x173 = state.x24 & ~state.x6;
    state.x173 = state.x76 ^ state.x173;
    state.x173 = state.x173 & state.x86;
    state.x173 = state.x97 ^ state.x173;
    state.x6 = state.x24 | state.x6;
    state.x6 = state.x72 ^ state.x6;
    state.x6 = state.x86 & ~state.x6;
    state.x72 = state.x32 | state.x24;
    state.x58 = state.x58 & state.x24;
    state.x58 = state.x183 ^ state.x58;
    state.x58 = state.x86 & ~state.x58;
    state.x58 = state.x158 ^ state.x58;
    state.x158 = state.x24 & ~state.x32;
    state.x60 = state.x60 & state.x24;
    state.x60 = state.x32 ^ state.x60;
    state.x6 = state.x60 ^ state.x6;
    state.x60 = state.x24 & ~state.x32;
    state.x175 = state.x117 & state.x175;
    state.x175 = state.x136 ^ state.x175;
    // x93 was set to x117 & x93 & x129 in the x117 block. Here the x175 chain is added, and the
    // accumulated x44 is XORed in last.
    state.x93 = state.x175 ^ state.x93;
    state.x93 = state.x93 & ~state.x161;
    state.x64 = state.x117 & ~state.x64;
    state.x64 = state.x167 ^ state.x64;
    state.x168 = state.x64 ^ state.x168;
    state.x93 = state.x168 ^ state.x93;
    state.x93 = state.x93 ^ state.x44;
    // x122 is overwritten only here, after its last read as an input. The new value feeds x114,
    // x71 and x95 and finally x115.
    state.x122 = state.x44 & ~state.x122;
    state.x122 = state.x102 ^ state.x122;
    state.x114 = state.x122 ^ state.x114;
    state.x71 = state.x114 ^ state.x71;
    state.x95 = state.x71 ^ state.x95;
    state.x115 = state.x95 ^ state.x115;
    // With x115 updated, the terms below are functions of x9, x115, x134 and x63, masked by x89
    // and x112, that end in x30, x40, x12 and x26.
    state.x95 = state.x9 & ~state.x115;
    state.x71 = state.x134 & state.x95;
    state.x114 = state.x115 & state.x9;
    state.x102 = state.x134 & state.x114;
    state.x102 = state.x95 ^ state.x102;
    state.x102 = state.x63 | state.x102;
    state.x95 = state.x9 | state.x115;
    state.x95 = state.x134 & ~state.x95;
    state.x95 = state.x95 & state.x63;
    state.x95 = state.x100 ^ state.x95;
    state.x100 = state.x115 & ~state.x9;
    state.x44 = state.x134 & state.x100;
    state.x44 = state.x100 ^ state.x44;
    state.x44 = state.x44 & state.x63;
    state.x71 = state.x100 ^ state.x71;
    state.x168 = state.x63 | state.x71;
    state.x71 = state.x71 & state.x63;
    state.x100 = state.x9 | state.x100;
    state.x64 = state.x134 & state.x100;
    state.x64 = state.x114 ^ state.x64;
    state.x71 = state.x64 ^ state.x71;
    state.x100 = state.x100 ^ state.x134;
    state.x100 = state.x63 & state.x100;
    state.x100 = state.x142 ^ state.x100;
    state.x100 = state.x89 & ~state.x100;
    state.x142 = state.x115 & ~state.x63;
    // The x148 read here is still the x134 & ~x9 copy made when x9 was accumulated. It is
    // overwritten a few statements further on.
    state.x142 = state.x148 ^ state.x142;
    state.x142 = state.x89 & ~state.x142;
    state.x142 = state.x71 ^ state.x142;
    state.x142 = state.x142 & ~state.x112;
    // x71 becomes x115 ^ x9 and serves as an operand for the x144, x95, x64, x168 and x114 terms
    // before it is redefined from x148.
    state.x71 = state.x115 ^ state.x9;
    state.x144 = state.x71 ^ state.x144;
    state.x144 = state.x89 & state.x144;
    state.x144 = state.x95 ^ state.x144;
    state.x95 = state.x134 & ~state.x71;
    state.x95 = state.x9 ^ state.x95;
    // x148 and x95 both take x63 | x95 from the same x95. x148 keeps it for the later x138 sum,
    // while x95 is XORed with x64 at once.
    state.x148 = state.x63 | state.x95;
    state.x95 = state.x63 | state.x95;
    state.x64 = state.x134 & ~state.x71;
    state.x64 = state.x115 ^ state.x64;
    state.x95 = state.x64 ^ state.x95;
    state.x95 = state.x89 & ~state.x95;
    state.x95 = state.x168 ^ state.x95;
    state.x95 = state.x95 & ~state.x112;
    state.x168 = state.x134 & ~state.x71;
    state.x168 = state.x63 | state.x168;
    state.x114 = state.x134 & ~state.x115;
    state.x114 = state.x71 ^ state.x114;
    state.x114 = state.x114 ^ state.x63;
    state.x138 = state.x115 ^ state.x138;
    state.x102 = state.x138 ^ state.x102;
    state.x19 = state.x102 ^ state.x19;
    state.x95 = state.x19 ^ state.x95;
    state.x30 = state.x95 ^ state.x30;
    // The x17 term from the x14 stage is masked by the freshly accumulated x30.
    state.x17 = state.x17 & ~state.x30;
    state.x95 = state.x89 & state.x138;
    state.x95 = state.x114 ^ state.x95;
    state.x142 = state.x95 ^ state.x142;
    state.x40 = state.x142 ^ state.x40;
    // Another table of two-input terms is built, this time from the new x40 with x24 and x32. For
    // example, x127 = x24 & ~(x24 & ~x40) below reduces to x24 & x40.
    state.x142 = state.x40 ^ state.x24;
    state.x95 = state.x32 | state.x40;
    state.x95 = state.x142 ^ state.x95;
    state.x114 = state.x40 & ~state.x24;
    state.x19 = state.x114 & ~state.x32;
    state.x102 = state.x114 & ~state.x32;
    state.x167 = state.x24 | state.x114;
    state.x175 = state.x167 & ~state.x32;
    state.x136 = state.x167 & ~state.x32;
    state.x136 = state.x24 ^ state.x136;
    state.x60 = state.x114 ^ state.x60;
    state.x183 = state.x114 & ~state.x32;
    state.x183 = state.x24 ^ state.x183;
    state.x97 = state.x40 | state.x24;
    state.x72 = state.x97 ^ state.x72;
    state.x97 = state.x40 & ~state.x32;
    state.x56 = state.x24 & ~state.x40;
    state.x102 = state.x56 ^ state.x102;
    state.x127 = state.x24 & ~state.x56;
    state.x175 = state.x127 ^ state.x175;
    state.x81 = state.x32 | state.x127;
    state.x81 = state.x56 ^ state.x81;
    state.x185 = state.x56 & ~state.x32;
    state.x185 = state.x167 ^ state.x185;
    state.x167 = state.x56 ^ state.x32;
    state.x94 = state.x40 & ~state.x32;
    state.x94 = state.x40 ^ state.x94;
    state.x171 = state.x40 & state.x24;
    state.x171 = state.x171 & ~state.x32;
    state.x171 = state.x127 ^ state.x171;
    state.x148 = state.x138 ^ state.x148;
    state.x148 = state.x89 & state.x148;
    state.x168 = state.x138 ^ state.x168;
    state.x148 = state.x168 ^ state.x148;
    state.x148 = state.x148 | state.x112;
    state.x148 = state.x144 ^ state.x148;
    state.x12 = state.x148 ^ state.x12;
    state.x148 = state.x134 & state.x115;
    state.x148 = state.x71 ^ state.x148;
    state.x71 = state.x63 & state.x148;
    state.x71 = state.x138 ^ state.x71;
    state.x100 = state.x71 ^ state.x100;
    state.x148 = state.x63 & ~state.x148;
    state.x148 = state.x64 ^ state.x148;
    state.x148 = state.x89 & state.x148;
    state.x148 = state.x44 ^ state.x148;
    state.x148 = state.x112 | state.x148;
    state.x148 = state.x100 ^ state.x148;
    // x26 accumulates. The closing terms pair x26 and x42 with the x4/x50 table from the x23 stage
    // and mask them by x124.
    state.x26 = state.x148 ^ state.x26;
    state.x148 = state.x26 & state.x4;
    state.x148 = state.x4 ^ state.x148;
    state.x148 = state.x42 & ~state.x148;
    state.x100 = state.x26 & state.x180;
    state.x100 = state.x4 ^ state.x100;
    // x44 and x100 both get x42 & ~x100 from the same x100, which the first of the two statements
    // leaves unchanged, so they hold equal words afterwards.
    state.x44 = state.x42 & ~state.x100;
    state.x100 = state.x42 & ~state.x100;
    state.x64 = state.x4 ^ state.x26;
    state.x64 = state.x42 & ~state.x64;
    state.x71 = state.x26 & state.x139;
    state.x71 = state.x139 ^ state.x71;
    state.x138 = state.x42 & ~state.x26;
    state.x144 = state.x26 & state.x4;
    state.x144 = state.x186 ^ state.x144;
    state.x144 = state.x42 & ~state.x144;
    state.x168 = state.x26 & ~state.x180;
    state.x168 = state.x181 ^ state.x168;
    state.x138 = state.x168 ^ state.x138;
    state.x148 = state.x168 ^ state.x148;
    state.x148 = state.x148 & ~state.x124;
    state.x168 = state.x26 & ~state.x4;
    state.x168 = state.x181 ^ state.x168;
    state.x168 = state.x42 & state.x168;
    state.x127 = state.x26 & state.x181;
    state.x127 = state.x181 ^ state.x127;
    state.x174 = state.x26 & ~state.x181;
    state.x174 = state.x50 ^ state.x174;
    state.x64 = state.x174 ^ state.x64;
    state.x64 = state.x64 & ~state.x124;
    state.x68 = state.x26 & ~state.x68;
    state.x68 = state.x68 & ~state.x42;
    state.x68 = state.x124 | state.x68;
    state.x68 = state.x138 ^ state.x68;
    state.x138 = state.x26 & state.x50;
    state.x138 = state.x186 ^ state.x138;
    state.x138 = state.x42 & ~state.x138;
    state.x174 = state.x26 & state.x4;
    state.x174 = state.x42 & ~state.x174;
    state.x174 = state.x71 ^ state.x174;
    state.x174 = state.x174 & ~state.x124;
    state.x177 = state.x26 & ~state.x181;
    state.x177 = state.x4 ^ state.x177;
    // x1 was set to x42 & ~x180 when x42 was accumulated the second time. Here it absorbs x177 =
    // x4 ^ (x26 & ~x181), and the last statement folds it into x74.
    state.x1 = state.x177 ^ state.x1;
    // The method returns nothing and writes to neither array. Its whole effect is the set of field
    // values left in the shared state, accumulators and temporaries alike.
    state.x74 = state.x1 ^ state.x74;

  }

}
