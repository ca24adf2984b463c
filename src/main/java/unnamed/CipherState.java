/*
 * Holds only mutable int fields and no methods: each instance is a scratchpad whose words all
 * start at 0 and keep whatever the last write left there. Steps pass their inputs and results
 * through these fields instead of through parameters or return values, so the order in which steps
 * run on one instance decides what each step reads. Nothing here resets the words; a new instance
 * is the only way back to all zeros.
 */
package unnamed;

/**
 * The shared integer words that the bitsliced rounds read and rewrite in place: the slice words of
 * BitsliceBlockProcessor, the x words of BitsliceRound and BitsliceTransform, and the lettered
 * words of BitslicePermutation and PermutationRound.
 */
final class CipherState {
    /**
     * Package-private, so any class in this package reads and writes them directly. The numbering
     * skips some values, for example slice12, slice30 and slice43 are not declared, so code must
     * not name them.
     */
    int slice0, slice1, slice2, slice3, slice4, slice5, slice6, slice7, slice8, slice9, slice10;
    int slice11, slice13, slice14, slice15, slice16, slice17, slice18, slice19, slice20, slice21;
    int slice22, slice23, slice24, slice25, slice26, slice27, slice28, slice29, slice31, slice32;
    int slice33, slice34, slice35, slice36, slice37, slice38, slice39, slice40, slice41, slice42;
    int slice44, slice45, slice47, slice48, slice49, slice50, slice52, slice53, slice54, slice56;
    int slice57, slice58, slice59, slice60, slice61, slice62, slice63, slice64, slice65, slice66;
    int slice67, slice68, slice69, slice70, slice71, slice72, slice73, slice74, slice75, slice76;
    int slice77, slice78, slice79, slice80, slice81, slice82, slice84, slice85, slice86, slice87;
    int slice88, slice89, slice91, slice92, slice93, slice94, slice95, slice96, slice97, slice98;
    int slice99, slice100, slice101, slice102, slice103, slice104, slice105, slice106, slice107;
    int slice108, slice110, slice111, slice112, slice113, slice114, slice115, slice116, slice117;
    int slice118, slice119, slice120, slice121, slice122, slice123, slice124, slice125, slice126;
    int slice127, slice128, slice129, slice130, slice131, slice132, slice133, slice134, slice135;
    int slice136, slice137, slice138, slice139, slice140, slice141, slice142, slice143, slice144;
    int slice145, slice146, slice147, slice149, slice150, slice151, slice152, slice153, slice154;
    int slice155, slice157, slice158, slice159, slice160, slice161, slice162, slice163, slice164;
    /**
     * x0 to x188, except x84, which is not declared.
     */
    int x0, x1, x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12, x13, x14, x15, x16, x17, x18, x19;
    int x20, x21, x22, x23, x24, x25, x26, x27, x28, x29, x30, x31, x32, x33, x34, x35, x36, x37;
    int x38, x39, x40, x41, x42, x43, x44, x45, x46, x47, x48, x49, x50, x51, x52, x53, x54, x55;
    int x56, x57, x58, x59, x60, x61, x62, x63, x64, x65, x66, x67, x68, x69, x70, x71, x72, x73;
    int x74, x75, x76, x77, x78, x79, x80, x81, x82, x83, x85, x86, x87, x88, x89, x90, x91, x92;
    int x93, x94, x95, x96, x97, x98, x99, x100, x101, x102, x103, x104, x105, x106, x107, x108;
    int x109, x110, x111, x112, x113, x114, x115, x116, x117, x118, x119, x120, x121, x122, x123;
    int x124, x125, x126, x127, x128, x129, x130, x131, x132, x133, x134, x135, x136, x137, x138;
    int x139, x140, x141, x142, x143, x144, x145, x146, x147, x148, x149, x150, x151, x152, x153;
    int x154, x155, x156, x157, x158, x159, x160, x161, x162, x163, x164, x165, x166, x167, x168;
    int x169, x170, x171, x172, x173, x174, x175, x176, x177, x178, x179, x180, x181, x182, x183;
    int x184, x185, x186, x187, x188;
    /**
     * Java names are case-sensitive, so A and a, or aA and aa, are separate fields; the two-letter
     * names also skip some pairs, such as cn and co.
     */
    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, b, c, d, e;
    int f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, aA, aB, aC, aD, aE, aF, aG;
    int aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad;
    int ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, bA;
    int bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX;
    int bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu;
    int bv, bw, bx, by, bz, cA, cB, cC, cD, cE, cF, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl;
    int cm, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz;
}
