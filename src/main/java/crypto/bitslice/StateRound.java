/*
 * Applies a fixed straight-line network of AND, OR, XOR and NOT steps to the fields of a shared
 * CipherState. StateRound keeps a reference to that state, and each transform call rewrites dozens
 * of its fields in place. No step shifts or adds, so bit i of every result depends only on bit i
 * of its operands, and each bit position of the words is an independent copy of the same circuit.
 * Many fields serve both as working values and as carried state: a field is read, folded into an
 * accumulator with XOR, then overwritten with a new product. The order of steps is therefore the
 * algorithm and cannot be rearranged.
 */
package crypto.bitslice;

/**
 * Round function transforming state variables of given <code>CipherState</code>.
 *
 */
final class StateRound implements RoundFunction
{
    /**
     * The one CipherState this round reads and mutates. The reference is stored as given, so every
     * change transform makes is seen by any other holder of the same object. Two StateRound
     * instances built on one state share all their working fields.
     */
    private CipherState state;

    /**
     * Binds the round to an existing state without checking it. A null argument is accepted here
     * and fails only later, with a NullPointerException at the first field access inside
     * transform.
     */
    StateRound( CipherState cipherState )
    {
        state = cipherState;
    }

    /**
     * Rewrites the bound state in place, one dependent step after another, and the result lands in
     * the CipherState fields. A call is not idempotent: many steps read a field's incoming value
     * before overwriting it, and others XOR new terms into fields that carry over between calls.
     * Calling twice therefore gives a different state than calling once. Overlapping calls on the
     * same state would interleave these reads and writes.
     */
    @Override
    public final void transform( byte[] input, byte[] output )
    {
// rA, rH, rbr, rbt, rM, rc, rE, rcF, rbK, rm, re, rQ, rY, raP and ray are read in this method but
// never assigned, so they stay fixed for the whole call. Each bit lane is computed on its own. For
// a lane with rA=1, rao=1, rbJ=1, rQ=0 and rbu=0, rb becomes 1&1=1, then 1^1=0, then 0|0=0, then
// 0&~0=0.
state.rb = state.rA & state.rao ;
state.rb = state.rbJ ^ state.rb ;
state.rb = state.rb | state.rQ ;
state.rb = state.rb & ~state.rbu ;
// rbO is XORed with a fresh product here rather than replaced, so its incoming value survives as
// one term. The same read-then-accumulate shape repeats just below for rbI into rcs, raW into rbS
// and rS into ram.
state.rcv = state.rA & ~state.re ;
state.rcv = state.rY ^ state.rcv ;
state.rbO = state.rcv ^ state.rbO ;
state.rb = state.rbO ^ state.rb ;
// This reads the incoming rcz before rcz is ever written, so it must stay ahead of every later
// assignment to rcz. For a lane with rA=1 and rcz=0 the product is 1, and the XOR with rcC then
// decides the bit.
state.rcz = state.rA & ~state.rcz ;
state.rcz = state.rcC ^ state.rcz ;
state.rbI = state.rcz ^ state.rbI ;
state.rcs = state.rbI ^ state.rcs ;
// rbI can be overwritten now because its accumulated value was already folded into rcs by the step
// before. Moving this assignment earlier would feed the wrong rbI into rcs.
state.rbI = state.rA & ~state.re ;
state.rbI = state.rao ^ state.rbI ;
state.raW = state.rbI ^ state.raW ;
state.rbS = state.raW ^ state.rbS ;
state.raW = state.rA & ~state.rY ;
state.rS = state.raW ^ state.rS ;
state.ram = state.rS ^ state.ram ;
// The incoming rbJ was already read by the first rb computation. From here rbJ is rebuilt as rA &
// rbJ, XORed with rcy and folded into rcm. It is then masked by rQ and XORed with rat to form the
// value later combined with rI.
state.rbJ = state.rA & state.rbJ ;
state.rbJ = state.rcy ^ state.rbJ ;
state.rcm = state.rbJ ^ state.rcm ;
state.rbJ = state.rQ & state.rbJ ;
state.rbJ = state.rat ^ state.rbJ ;
// rcE starts from its incoming value XORed with rA. Trace for one lane with rcE=1, rA=1, rQ=1,
// rbx=0, rbu=0 and current rcm=1: 1^1=0, then 1&~0=1, then 0^1=1, then 0|1=1, then 1^1=0.
state.rcE = state.rcE ^ state.rA ;
state.rcE = state.rQ & ~state.rcE ;
state.rcE = state.rbx ^ state.rcE ;
state.rcE = state.rbu | state.rcE ;
state.rcE = state.rcm ^ state.rcE ;
// Four chained XOR accumulations: rby absorbs rbs, raX absorbs the new rby, raE the new raX, and
// rf the new raE. rf thus ends up XORed with the incoming rbs, rby, raX and raE together. Example
// lane with rbs=1, rby=0, raX=1, raE=0, rf=0: rby=1, raX=0, raE=0, rf=0, matching 0^1^0^1^0=0.
state.rby = state.rbs ^ state.rby ;
state.raX = state.rby ^ state.raX ;
state.raE = state.raX ^ state.raE ;
state.rf = state.raE ^ state.rf ;
// From here on rf holds its updated value, and this block rebuilds raE, raX, rby, rbs and rcm from
// rv, rf and rL. For a lane with rv=0, rf=1 and rL=0: raE=1, raX=1, rby=1&~0=1, raE=1&~0=1, and
// finally rf^raE=0.
state.raE = state.rv | state.rf ;
state.raX = state.rL | state.raE ;
state.rby = state.raE & ~state.rv ;
state.raE = state.raE & ~state.rL ;
state.raE = state.rf ^ state.raE ;
// rbs is replaced only after the XOR chain above has absorbed its incoming value. Its new value rf
// & rv feeds rcm, rby, rbx, rat and rcy before rbs is replaced again by rbY & ~rf.
state.rbs = state.rf & state.rv ;
state.rcm = state.rL | state.rbs ;
state.rcm = state.rby ^ state.rcm ;
state.rcj = state.rcm ^ state.rcj ;
state.rby = state.rL | state.rbs ;
state.rby = state.rbs ^ state.rby ;
state.rbx = state.rbs & ~state.rL ;
state.rat = state.rL | state.rbs ;
// rD is still its incoming value in every read of this first block. It is reassigned much further
// down, and only reads after that point see the new word.
state.rat = state.rD & state.rat ;
state.rcy = state.rbs & ~state.rL ;
state.rcy = state.rbs ^ state.rcy ;
state.rcy = state.rD & ~state.rcy ;
state.rbs = state.rbY & ~state.rf ;
state.rX = state.rbs ^ state.rX ;
state.rX = state.rbr | state.rX ;
state.rS = state.rH & ~state.rbs ;
state.rS = state.rbs ^ state.rS ;
state.rS = state.rS & ~state.rbr ;
// raW is computed as rH & ~rbs twice, with rbs unchanged in between. The first copy is turned into
// rf ^ raW and folded into rX. The second copy is the plain product, kept for a later XOR with
// raN.
state.raW = state.rH & ~state.rbs ;
state.raW = state.rf ^ state.raW ;
state.rX = state.raW ^ state.rX ;
state.raW = state.rH & ~state.rbs ;
state.rbI = state.rf | state.rbs ;
state.rao = state.rbI & ~state.rbr ;
state.rC = state.rbI ^ state.rC ;
state.rcz = state.rbI ^ state.rH ;
state.rbI = state.rH & state.rbI ;
state.rbI = state.rbs ^ state.rbI ;
state.rcC = state.rbI & ~state.rbr ;
state.rbO = state.rH & ~state.rf ;
state.rcv = state.rbr | state.rbO ;
state.rcv = state.rcz ^ state.rcv ;
state.rcv = state.rZ | state.rcv ;
// rcz now holds rf ^ rv and is reused as a shared operand by the raa, rck, raX, rby and rbx steps
// below. With rf=1 and rv=1 it is 0, so rD & ~rcz passes rD through unchanged for that lane.
state.rcz = state.rf ^ state.rv ;
state.raa = state.rcz & ~state.rL ;
state.raa = state.rf ^ state.raa ;
state.rck = state.rD & ~state.rcz ;
state.rck = state.raE ^ state.rck ;
state.rck = state.raG & ~state.rck ;
state.raX = state.rcz ^ state.raX ;
state.raX = state.rD & ~state.raX ;
state.raX = state.raa ^ state.raX ;
state.raa = state.rcz & ~state.rL ;
state.raa = state.rv ^ state.raa ;
state.raE = state.rD & ~state.raa ;
state.raE = state.rf ^ state.raE ;
state.raE = state.raG & state.raE ;
state.raE = state.rcj ^ state.raE ;
state.raa = state.rD & ~state.raa ;
state.raa = state.rby ^ state.raa ;
state.raa = state.raG & ~state.raa ;
state.rby = state.rD & ~state.rcz ;
state.rby = state.rcm ^ state.rby ;
state.rby = state.raG & state.rby ;
state.rby = state.raX ^ state.rby ;
// raX takes rbr | rby before rby is narrowed to rby & rbr on the next step. Swapping the two steps
// would make raX equal to rbr, since rbr | (rby & rbr) = rbr.
state.raX = state.rbr | state.rby ;
state.rby = state.rby & state.rbr ;
state.rbx = state.rcz ^ state.rbx ;
state.rcy = state.rbx ^ state.rcy ;
state.rck = state.rcy ^ state.rck ;
state.rcy = state.rbr | state.rck ;
state.rcy = state.raE ^ state.rcy ;
// rbe is updated by XOR with rcy, and rcy is then immediately reset to raP ^ rbe using that new
// rbe. These two steps must stay in this order.
state.rbe = state.rcy ^ state.rbe ;
state.rcy = state.raP ^ state.rbe ;
state.rck = state.rbr & state.rck ;
state.rck = state.raE ^ state.rck ;
state.rci = state.rck ^ state.rci ;
// rbp is masked by rci while it still holds its incoming value, mixed with the incoming rbB and
// folded into rP. Only after that are rbp and rbB replaced by rci ^ rM and rM & rci. rg and rcr
// are likewise read before being overwritten.
state.rbp = state.rci & state.rbp ;
state.rbp = state.rbB ^ state.rbp ;
state.rP = state.rbp ^ state.rP ;
state.rbp = state.rci ^ state.rM ;
state.rbB = state.rM & state.rci ;
state.rg = state.rci & ~state.rg ;
state.rg = state.rcr ^ state.rg ;
state.raG = state.rg ^ state.raG ;
state.rg = state.rM & ~state.rci ;
state.rcr = state.rM & ~state.rci ;
state.rag = state.rci & ~state.rag ;
state.rag = state.rcq ^ state.rag ;
state.rF = state.rag ^ state.rF ;
state.rag = state.rM & state.rci ;
// raF is masked by ~rci, mixed with rcq and then with rbY. rcq here is still its incoming value,
// because rcq is reassigned only after rL changes.
state.raF = state.raF & ~state.rci ;
state.raF = state.rcq ^ state.raF ;
state.raF = state.raF ^ state.rbY ;
state.rat = state.rbx ^ state.rat ;
state.raa = state.rat ^ state.raa ;
state.raX = state.raa ^ state.raX ;
// rI is assigned once, here. Every read of rI in this method comes after this point, including the
// large rbF-based block later.
state.rI = state.raX ^ state.rI ;
// The rI-driven updates below share one shape: mask an accumulated value by rI or ~rI, XOR a
// second value in, then XOR the result into a carried field (rcf, rh, rV and later rv).
state.rbS = state.rI & state.rbS ;
state.rbS = state.raq ^ state.rbS ;
state.rcf = state.rbS ^ state.rcf ;
state.rcs = state.rI & state.rcs ;
state.rcs = state.rcE ^ state.rcs ;
state.rh = state.rcs ^ state.rh ;
state.ram = state.rI & ~state.ram ;
state.ram = state.raw ^ state.ram ;
state.rV = state.ram ^ state.rV ;
// ram, raw, rcs and rcE all start from the same rV & rF product because each is consumed by a
// different later XOR. They diverge once rN and raW are mixed in.
state.ram = state.rV & state.rF ;
state.raw = state.rV & state.rF ;
state.rcs = state.rV & state.rF ;
state.rcE = state.rV & state.rF ;
state.rbJ = state.rI & ~state.rbJ ;
state.rbJ = state.rb ^ state.rbJ ;
// rv changes here, so rbJ = raG | rv reads the new rv. Earlier rv reads in the rf block used the
// incoming rv.
state.rv = state.rbJ ^ state.rv ;
state.rbJ = state.raG | state.rv ;
state.rby = state.raa ^ state.rby ;
// rbT is formed by XORing rby, after it absorbed raa, into rbT. The block below uses rbT as a
// selector against many incoming fields, with rc masking or forcing bits.
state.rbT = state.rby ^ state.rbT ;
state.rbk = state.rbk & state.rbT ;
state.rbk = state.rcp ^ state.rbk ;
state.rai = state.rai & state.rbT ;
state.rai = state.raT ^ state.rai ;
state.rai = state.rai & ~state.rc ;
state.rai = state.rbk ^ state.rai ;
// The usual shape here is: select by rbT, XOR in another value, then OR with rc. For a lane with
// rbT=1, raD=0, rct=0 and rc=0: 1&~0=1, then 0^1=1, then 1|0=1. With rc=1 the result is forced to
// 1 whatever rbT gives.
state.rbk = state.rbT & ~state.raD ;
state.rbk = state.rct ^ state.rbk ;
state.rbk = state.rbk | state.rc ;
state.rct = state.rbT & ~state.rbM ;
state.rct = state.rt ^ state.rct ;
state.rct = state.rct | state.rc ;
state.raQ = state.rbT & ~state.raQ ;
state.raQ = state.rbM ^ state.raQ ;
state.raQ = state.rc & state.raQ ;
state.rae = state.rae & state.rbT ;
state.rae = state.rO ^ state.rae ;
state.rcp = state.rbT | state.rcp ;
state.rcp = state.raD ^ state.rcp ;
state.rbk = state.rcp ^ state.rbk ;
state.raQ = state.rcp ^ state.raQ ;
state.raY = state.raY ^ state.rbT ;
state.rct = state.raY ^ state.rct ;
state.rcl = state.rbT & state.rcl ;
state.rcl = state.raT ^ state.rcl ;
state.rcl = state.rcl | state.rc ;
state.rcl = state.rae ^ state.rcl ;
state.rae = state.rt & ~state.rbT ;
state.rae = state.rc | state.rae ;
state.raT = state.rbT & ~state.raT ;
state.raT = state.raR ^ state.raT ;
state.rae = state.raT ^ state.rae ;
state.raT = state.rbT & ~state.ry ;
state.raT = state.rau ^ state.raT ;
state.raT = state.raT & ~state.rc ;
// rt is toggled by rbT only here, after its incoming value was already read into rct and rae
// above. Moving this step up would change both of those products.
state.rt = state.rt ^ state.rbT ;
state.raT = state.rt ^ state.raT ;
state.rbG = state.rbT & ~state.rbG ;
state.rbG = state.rcc ^ state.rbG ;
state.rbG = state.rc | state.rbG ;
state.rcB = state.rbT & state.rcB ;
state.rcB = state.rcD ^ state.rcB ;
state.rbG = state.rcB ^ state.rbG ;
// rcB and rcD both begin as rH & ~rf, using the rf set by the XOR chain. rcD is then mixed with
// rbs and masked by ~rbr, while rcB stays plain for a later XOR with raN.
state.rcB = state.rH & ~state.rf ;
state.rcD = state.rH & ~state.rf ;
state.rcD = state.rbs ^ state.rcD ;
state.rcD = state.rcD & ~state.rbr ;
// rcc = rbY | rf is used as a mask three times: rt, rau and rbs each get rH & ~rcc and then
// diverge. rcc itself is replaced by rbY & rf right after.
state.rcc = state.rbY | state.rf ;
state.rt = state.rH & ~state.rcc ;
state.rau = state.rH & ~state.rcc ;
state.rau = state.rbs ^ state.rau ;
state.rbs = state.rH & ~state.rcc ;
state.rbs = state.rcc ^ state.rbs ;
state.rcc = state.rbY & state.rf ;
state.raR = state.rf & ~state.rbY ;
state.rcD = state.raR ^ state.rcD ;
state.rcD = state.rZ | state.rcD ;
state.rcD = state.rX ^ state.rcD ;
state.rX = state.rH & ~state.raR ;
state.rX = state.raR ^ state.rX ;
state.rX = state.rbr & ~state.rX ;
state.rX = state.rbO ^ state.rX ;
state.rX = state.rZ | state.rX ;
// With raR = rf & ~rbY, the step rbO = rf & ~raR keeps exactly the lanes where rf and rbY are both
// 1. For a lane with rf=1 and rbY=0, raR=1 and rbO=0.
state.rbO = state.rf & ~state.raR ;
state.raY = state.rbr | state.rbO ;
state.raN = state.rbO ^ state.raN ;
state.rcv = state.raN ^ state.rcv ;
state.raN = state.rH & state.raR ;
state.raN = state.raR ^ state.raN ;
state.rcp = state.raN & state.rbr ;
state.rcp = state.rbO ^ state.rcp ;
state.rcp = state.rZ | state.rcp ;
state.rao = state.raN ^ state.rao ;
state.rao = state.rZ | state.rao ;
state.rbO = state.rbr | state.raN ;
state.rbO = state.rbI ^ state.rbO ;
state.rcp = state.rbO ^ state.rcp ;
state.raY = state.raN ^ state.raY ;
state.raY = state.raY & ~state.rZ ;
// raN holds rbY ^ rf from here to the end, with rbY still incoming and rf after its first update.
// The final statement of the method masks rH with the complement of this value.
state.raN = state.rbY ^ state.rf ;
state.raW = state.raN ^ state.raW ;
state.raW = state.raW & ~state.rbr ;
state.raW = state.rbs ^ state.raW ;
state.raY = state.raW ^ state.raY ;
state.raY = state.rbt & ~state.raY ;
state.raY = state.rcp ^ state.raY ;
// rbF changes here and is the main selector for the following block, which combines it with rA,
// rk, rI and rbb. rk and rbb are still their incoming values at this point and are replaced only
// further down.
state.rbF = state.raY ^ state.rbF ;
state.raY = state.rA & state.rbF ;
state.raY = state.raY & ~state.rI ;
state.raY = state.rbb | state.raY ;
state.rcp = state.rk ^ state.rbF ;
state.raW = state.rA & state.rcp ;
state.rbs = state.rcp ^ state.rA ;
state.rbO = state.rk & ~state.rbF ;
state.rbI = state.rA & state.rbO ;
state.rbI = state.rk ^ state.rbI ;
state.raD = state.rbI | state.rI ;
state.raD = state.rk ^ state.raD ;
state.raD = state.rbb | state.raD ;
state.rbM = state.rA & state.rbO ;
state.rby = state.rI & ~state.rbM ;
state.rby = state.rk ^ state.rby ;
state.raa = state.rI & ~state.rbM ;
state.raa = state.rcp ^ state.raa ;
state.rbM = state.rI & state.rbM ;
state.rbM = state.rA ^ state.rbM ;
state.rbM = state.rbM & ~state.rbb ;
state.rbM = state.raa ^ state.rbM ;
state.raa = state.rA & ~state.rbO ;
state.raa = state.rbF ^ state.raa ;
// rb is reused here. Its first value was already consumed when rbJ was rebuilt from rI, so this
// overwrite loses nothing still needed.
state.rb = state.rA & ~state.rbF ;
state.rb = state.rbF ^ state.rb ;
state.rbS = state.rb & ~state.rI ;
state.rbS = state.rA ^ state.rbS ;
state.rbS = state.rbb | state.rbS ;
state.rb = state.rb & ~state.rI ;
state.rct = state.rbF & ~state.rct ;
state.rct = state.raQ ^ state.rct ;
// rL is updated only here. The rf block near the top read the incoming rL, and every read from
// here on sees this new word.
state.rL = state.rct ^ state.rL ;
state.rct = state.rh ^ state.rL ;
state.raQ = state.rh & state.rL ;
state.raq = state.rL & ~state.raQ ;
state.raX = state.rL & ~state.rh ;
state.rat = state.rh | state.rL ;
// rbx = (rh | rL) & ~rL reduces to rh & ~rL, the same bits rcq gets two steps later. For a lane
// with rh=1 and rL=0: rat=1, rbx=1, rcq=1. Any lane with rL=1 clears both.
state.rbx = state.rat & ~state.rL ;
state.rcq = state.rh & ~state.rL ;
state.rcl = state.rbF & ~state.rcl ;
state.rcl = state.rbk ^ state.rcl ;
state.raL = state.rcl ^ state.raL ;
state.rcl = state.rbF & state.rk ;
state.rcl = state.rA & state.rcl ;
state.rcl = state.rbO ^ state.rcl ;
state.rcl = state.rI & state.rcl ;
state.rbk = state.rk | state.rbF ;
state.rck = state.rA & ~state.rbk ;
state.rck = state.rbO ^ state.rck ;
state.rck = state.rck & ~state.rI ;
state.rbO = state.rbk ^ state.rA ;
state.rcl = state.rbO ^ state.rcl ;
state.raD = state.rcl ^ state.raD ;
state.raW = state.rbk ^ state.raW ;
state.raW = state.raW | state.rI ;
state.raW = state.rbI ^ state.raW ;
state.rai = state.rbF & ~state.rai ;
state.rai = state.rbG ^ state.rai ;
state.rap = state.rai ^ state.rap ;
state.rai = state.rA & ~state.rbF ;
state.rai = state.rI & ~state.rai ;
state.rbG = state.rA & state.rbF ;
state.rbG = state.rcp ^ state.rbG ;
state.rbG = state.rbG | state.rI ;
state.rbG = state.rk ^ state.rbG ;
state.rbG = state.rbG & ~state.rbb ;
state.rbG = state.raW ^ state.rbG ;
state.rbG = state.rc & ~state.rbG ;
state.rbG = state.raD ^ state.rbG ;
// rbE absorbs a chain that ends with a select by rc. The new rbE then acts as a mask throughout
// the later rl and rbi products.
state.rbE = state.rbG ^ state.rbE ;
state.raT = state.rbF & ~state.raT ;
state.raT = state.rae ^ state.raT ;
state.rp = state.raT ^ state.rp ;
state.raT = state.rbF & ~state.rk ;
state.rae = state.rbF & ~state.raT ;
state.rae = state.rI & ~state.rae ;
state.rae = state.rbb | state.rae ;
state.rae = state.rby ^ state.rae ;
state.rae = state.rc & ~state.rae ;
state.rb = state.raT ^ state.rb ;
state.rb = state.rbb | state.rb ;
state.rb = state.rck ^ state.rb ;
state.rb = state.rc & state.rb ;
state.rb = state.rbM ^ state.rb ;
// rN is updated here. The block below derives rb, rbM, rby, rcz, raW and others from rN together
// with rF, rV, raL and rh, with raL already holding its value updated above.
state.rN = state.rb ^ state.rN ;
state.rb = state.rN & state.rF ;
state.rbM = state.rV & state.rb ;
state.rbM = state.rN ^ state.rbM ;
state.rbM = state.raL & ~state.rbM ;
state.rck = state.rV & state.rb ;
state.rby = state.rV & ~state.rN ;
state.rby = state.rF ^ state.rby ;
state.rby = state.rby | state.raL ;
state.rbG = state.rN & state.rh ;
state.raD = state.rh & ~state.rbG ;
state.rcE = state.rN ^ state.rcE ;
state.raW = state.rV & ~state.rN ;
state.rcp = state.rN & ~state.rh ;
state.rcl = state.rF ^ state.rN ;
state.rbO = state.rV & ~state.rcl ;
state.rbO = state.rF ^ state.rbO ;
state.rbO = state.raL & state.rbO ;
state.rbO = state.rN ^ state.rbO ;
state.raE = state.rV & ~state.rcl ;
state.raE = state.rb ^ state.raE ;
state.raE = state.raE & ~state.raL ;
state.rcz = state.rV & state.rcl ;
state.rcm = state.rV & state.rcl ;
state.raw = state.rcl ^ state.raw ;
state.raw = state.raw & ~state.raL ;
state.rcj = state.rV & ~state.rcl ;
state.rcu = state.rN & state.rp ;
state.rcA = state.rF | state.rN ;
state.raW = state.rcA ^ state.raW ;
state.rbh = state.raW | state.raL ;
state.rbh = state.rcm ^ state.rbh ;
state.rbM = state.raW ^ state.rbM ;
state.rcA = state.rV & ~state.rcA ;
state.rcA = state.rb ^ state.rcA ;
state.raw = state.rcA ^ state.raw ;
state.rcA = state.raL & state.rcA ;
state.rb = state.rh & ~state.rN ;
state.raW = state.rF & ~state.rN ;
state.rcz = state.raW ^ state.rcz ;
state.rby = state.rcz ^ state.rby ;
state.rcz = state.raW | state.raL ;
state.rcw = state.rV & ~state.raW ;
state.rcs = state.raW ^ state.rcs ;
state.raV = state.rcs & ~state.raL ;
state.raV = state.rcE ^ state.raV ;
state.rcs = state.rcs & ~state.raL ;
state.rcs = state.rF ^ state.rcs ;
state.raW = state.raW | state.rN ;
state.rch = state.rV & state.raW ;
state.rch = state.rch & ~state.raL ;
state.rcj = state.raW ^ state.rcj ;
state.rcj = state.raL & state.rcj ;
state.rcj = state.rcm ^ state.rcj ;
state.rcm = state.rV & state.raW ;
state.rcm = state.raW ^ state.rcm ;
state.rcm = state.rcm & ~state.raL ;
state.rcm = state.rcE ^ state.rcm ;
// rcE = rN | rh followed by raW = rcE & ~rh leaves raW equal to rN & ~rh. For a lane with rN=1 and
// rh=0, rcE=1 and raW=1. rh=1 always clears raW.
state.rcE = state.rN | state.rh ;
state.raW = state.rcE & ~state.rh ;
state.rbj = state.rp | state.raW ;
state.rbZ = state.rN & ~state.rF ;
state.rck = state.rbZ ^ state.rck ;
state.rcA = state.rck ^ state.rcA ;
state.rck = state.rck & ~state.raL ;
state.rck = state.rN ^ state.rck ;
state.rcw = state.rbZ ^ state.rcw ;
state.rcz = state.rcw ^ state.rcz ;
state.rcw = state.rV & state.rbZ ;
state.rcw = state.rcl ^ state.rcw ;
state.rch = state.rcw ^ state.rch ;
state.ram = state.rbZ ^ state.ram ;
state.rcw = state.ram & ~state.raL ;
state.rcw = state.rbZ ^ state.rcw ;
state.ram = state.ram & ~state.raL ;
state.ram = state.rV ^ state.ram ;
// rbZ ends the rN block as rN ^ rh. Its earlier value, rN & ~rF, was consumed by the rck, rcw and
// ram updates above.
state.rbZ = state.rN ^ state.rh ;
state.rcl = state.rA & state.raT ;
state.rai = state.rcl ^ state.rai ;
state.rai = state.rai & ~state.rbb ;
state.rcl = state.rI & ~state.raT ;
state.rcl = state.rbs ^ state.rcl ;
state.rai = state.rcl ^ state.rai ;
state.rae = state.rai ^ state.rae ;
// rae absorbs rH last, after the rI- and rbb-masked terms. This rae is not changed again and later
// masks rZ and rf.
state.rae = state.rae ^ state.rH ;
state.raT = state.rA & ~state.raT ;
state.raT = state.rbk ^ state.raT ;
state.rbk = state.rI & ~state.raT ;
state.rbk = state.raa ^ state.rbk ;
state.rbS = state.rbk ^ state.rbS ;
state.rbS = state.rc & ~state.rbS ;
state.raT = state.rI & state.raT ;
state.raT = state.rbI ^ state.raT ;
state.raY = state.raT ^ state.raY ;
state.rbS = state.raY ^ state.rbS ;
state.rT = state.rbS ^ state.rT ;
state.rbS = state.rh & state.rT ;
state.raY = state.rh & state.rT ;
state.rbx = state.rT & ~state.rbx ;
state.rt = state.raN ^ state.rt ;
state.rcC = state.rt ^ state.rcC ;
state.rcB = state.raN ^ state.rcB ;
state.rS = state.rcB ^ state.rS ;
state.rX = state.rS ^ state.rX ;
state.rS = state.rH & ~state.raN ;
state.rS = state.rbY ^ state.rS ;
state.rS = state.rS & ~state.rZ ;
state.rS = state.rau ^ state.rS ;
state.rS = state.rbt & ~state.rS ;
state.rS = state.rX ^ state.rS ;
// ru is updated here. The next two steps compute (re | ru) & ~re, which equals ru & ~re. A lane
// with re=0 and ru=1 gives 1, and any lane with re=1 gives 0.
state.ru = state.rS ^ state.ru ;
state.rS = state.re | state.ru ;
state.rS = state.rS & ~state.re ;
state.rX = state.rK | state.rS ;
state.rX = state.re ^ state.rX ;
// rau, rbY and rcB all take the same rK | rS before rS is redefined. Each is later XORed with a
// different term.
state.rau = state.rK | state.rS ;
state.rbY = state.rK | state.rS ;
state.rcB = state.rK | state.rS ;
state.rt = state.re & ~state.ru ;
state.rt = state.rt & ~state.rK ;
state.rt = state.rS ^ state.rt ;
state.rt = state.rbK & ~state.rt ;
state.rS = state.ru & state.re ;
state.raT = state.re & ~state.rS ;
state.rbI = state.rK | state.raT ;
state.rbI = state.rS ^ state.rbI ;
state.rS = state.ru & ~state.re ;
state.rau = state.rS ^ state.rau ;
state.rau = state.rbK & ~state.rau ;
state.rbk = state.rS & ~state.rK ;
state.rbk = state.rbK & ~state.rbk ;
state.rS = state.rS & ~state.rK ;
state.rS = state.raT ^ state.rS ;
state.rau = state.rS ^ state.rau ;
state.rbk = state.rS ^ state.rbk ;
state.rS = state.rbK & state.ru ;
state.raT = state.ru ^ state.re ;
state.rbY = state.raT ^ state.rbY ;
state.rS = state.rbY ^ state.rS ;
state.rbY = state.rbK & state.raT ;
state.rbY = state.rX ^ state.rbY ;
// rm decides whether the rbK-dependent term survives. A lane with rm=0 clears rbY regardless of
// the products above.
state.rbY = state.rbY & state.rm ;
state.rX = state.rK | state.raT ;
state.rX = state.ru ^ state.rX ;
state.rt = state.rX ^ state.rt ;
state.rbY = state.rt ^ state.rbY ;
// rt must read rbY before rbY is masked by ~rbu. In the other order, rbu & ~(rbY & ~rbu) would
// reduce to rbu alone.
state.rt = state.rbu & ~state.rbY ;
state.rbY = state.rbY & ~state.rbu ;
state.rX = state.rK | state.raT ;
state.rX = state.re ^ state.rX ;
state.raa = state.rbK & ~state.rX ;
state.raa = state.rcB ^ state.raa ;
state.raa = state.rm & state.raa ;
state.raa = state.rau ^ state.raa ;
state.rt = state.raa ^ state.rt ;
// ral is updated here and then serves as a selector. Each following pair masks by ral either a
// prepared value or its complement and XORs in a partner. This produces rcw, rbM, raV, rcs, raE,
// rbh, rcA and ram for the rad stage further down.
state.ral = state.rt ^ state.ral ;
state.rcw = state.ral & state.rcw ;
state.rcw = state.rck ^ state.rcw ;
state.rbM = state.ral & state.rbM ;
state.rbM = state.rcz ^ state.rbM ;
state.raV = state.ral & ~state.raV ;
state.raV = state.rcm ^ state.raV ;
state.rcs = state.ral & ~state.rcs ;
state.rcs = state.rch ^ state.rcs ;
state.raE = state.ral & ~state.raE ;
state.raE = state.raw ^ state.raE ;
state.rbh = state.ral & state.rbh ;
state.rbh = state.rcj ^ state.rbh ;
state.rcA = state.ral & ~state.rcA ;
state.rcA = state.rby ^ state.rcA ;
state.ram = state.ral & state.ram ;
state.ram = state.rbO ^ state.ram ;
state.rbY = state.raa ^ state.rbY ;
state.rab = state.rbY ^ state.rab ;
state.rX = state.rbK & ~state.rX ;
state.rX = state.re ^ state.rX ;
state.rX = state.rm & ~state.rX ;
state.rX = state.rS ^ state.rX ;
state.raT = state.rbK & state.raT ;
state.raT = state.rbI ^ state.raT ;
state.raT = state.rm & state.raT ;
state.raT = state.rbk ^ state.raT ;
state.rbk = state.rbu & ~state.raT ;
state.rbk = state.rX ^ state.rbk ;
state.rl = state.rbk ^ state.rl ;
// (rl & ~rP) ^ rP equals rl | rP, so rbk is 1 in any lane where rl or rP is 1. Likewise rS = (rl &
// rP) ^ rP reduces to rP & ~rl.
state.rbk = state.rl & ~state.rP ;
state.rbk = state.rP ^ state.rbk ;
state.rbI = state.rl & state.rP ;
state.rS = state.rl & state.rP ;
state.rS = state.rP ^ state.rS ;
state.rbY = state.rS & ~state.rbE ;
state.rbY = state.rbI ^ state.rbY ;
state.rS = state.rS & ~state.rbE ;
state.rbI = state.rl & ~state.rP ;
state.raT = state.raT & ~state.rbu ;
state.raT = state.rX ^ state.raT ;
state.raT = state.raT ^ state.rbt ;
state.rX = state.raT & ~state.raF ;
state.raa = state.rX | state.raF ;
state.rbO = state.raT | state.raF ;
state.rby = state.rap | state.rbO ;
state.rcj = state.rap | state.rbO ;
state.raw = state.raT ^ state.raF ;
state.rch = state.raF & state.raT ;
state.rcm = state.raF & ~state.raT ;
state.rcj = state.rcm ^ state.rcj ;
state.rcz = state.raF & ~state.rcm ;
state.rck = state.rH & state.raN ;
state.rck = state.rcc ^ state.rck ;
state.rbv = state.rck ^ state.rbv ;
state.rbv = state.rbv & ~state.rZ ;
state.rbv = state.rcC ^ state.rbv ;
state.rbv = state.rbt & state.rbv ;
state.rbv = state.rcD ^ state.rbv ;
// rbC is updated here and becomes the selector for the long block that follows. rbv is immediately
// reset to ra ^ rbC using ra's incoming value, before ra itself is reassigned further down.
state.rbC = state.rbv ^ state.rbC ;
state.rbv = state.ra ^ state.rbC ;
state.rcD = state.rK | state.rbC ;
state.rcC = state.rbC & ~state.rW ;
state.rcC = state.rbL ^ state.rcC ;
state.rcC = state.rE | state.rcC ;
state.rck = state.rba & ~state.rbC ;
state.rck = state.rcF ^ state.rck ;
state.rck = state.rE | state.rck ;
state.rca = state.rbC & ~state.rca ;
state.rca = state.rd ^ state.rca ;
state.rcC = state.rca ^ state.rcC ;
state.rca = state.rbC & state.ro ;
state.rca = state.rs ^ state.rca ;
state.rca = state.rE | state.rca ;
state.rca = state.rbv ^ state.rca ;
state.rbL = state.rbC & ~state.rbL ;
state.rbL = state.rW ^ state.rbL ;
state.rbL = state.rE | state.rbL ;
state.rW = state.rbC & state.rba ;
state.rW = state.rba ^ state.rW ;
state.rbv = state.rW & ~state.rE ;
state.rbv = state.rW ^ state.rbv ;
state.rbv = state.rbv | state.rM ;
state.rW = state.rbC & ~state.raP ;
state.rs = state.rbe & state.rW ;
state.rd = state.rW ^ state.rbe ;
state.rd = state.rd & state.rK ;
state.rd = state.rd & ~state.rcF ;
state.rcc = state.rW & state.rK ;
state.rcg = state.rbC & ~state.rcg ;
state.rcg = state.rbH ^ state.rcg ;
state.rr = state.rcg ^ state.rr ;
state.rbv = state.rr ^ state.rbv ;
state.rbi = state.rbv ^ state.rbi ;
state.rbv = state.rP ^ state.rbi ;
state.rr = state.rbv ^ state.rl ;
state.rr = state.rr | state.rbE ;
state.rcg = state.rl & ~state.rbv ;
state.rbH = state.rl & ~state.rbv ;
state.rbH = state.rbv ^ state.rbH ;
state.rbH = state.rbH | state.rbE ;
state.rt = state.rbi & ~state.rP ;
state.rbI = state.rt ^ state.rbI ;
state.rbI = state.rbE & state.rbI ;
state.rbI = state.rbk ^ state.rbI ;
state.rau = state.rbi & ~state.rt ;
state.rau = state.rl & ~state.rau ;
state.rau = state.rt ^ state.rau ;
state.rau = state.rau | state.rbE ;
state.rcB = state.rl & state.rt ;
state.rcB = state.rcB & ~state.rbE ;
state.rai = state.rt & ~state.rbE ;
state.rai = state.rl ^ state.rai ;
state.rcl = state.rt ^ state.rl ;
state.rbs = state.rcl | state.rbE ;
state.rbs = state.rbk ^ state.rbs ;
state.rbk = state.rl & ~state.rt ;
state.rbk = state.rbv ^ state.rbk ;
state.rbv = state.rbk | state.rbE ;
state.rbk = state.rbk ^ state.rbE ;
state.ri = state.rP & ~state.rbi ;
state.rcg = state.ri ^ state.rcg ;
state.rS = state.rcg ^ state.rS ;
state.rcg = state.rbi | state.ri ;
state.raH = state.rl & state.rcg ;
state.raH = state.ri ^ state.raH ;
state.rcx = state.rbE & state.rcg ;
state.rcx = state.rcl ^ state.rcx ;
state.rcl = state.rl & state.rcg ;
state.rcl = state.rt ^ state.rcl ;
state.rcl = state.rcl ^ state.rbE ;
state.rce = state.rl & state.rcg ;
state.rce = state.rbi ^ state.rce ;
state.rce = state.rce | state.rbE ;
state.ri = state.rl & state.ri ;
state.ri = state.rt ^ state.ri ;
state.rce = state.ri ^ state.rce ;
state.ri = state.rl & state.rbi ;
state.rau = state.ri ^ state.rau ;
state.ri = state.rl & state.rbi ;
state.rt = state.rP & state.rbi ;
state.ri = state.rt ^ state.ri ;
state.rbH = state.ri ^ state.rbH ;
state.rt = state.rt ^ state.rl ;
state.rbv = state.rt ^ state.rbv ;
state.rt = state.rbi | state.rP ;
state.rt = state.rl & ~state.rt ;
state.rt = state.rcg ^ state.rt ;
state.rt = state.rt & ~state.rbE ;
state.rt = state.raH ^ state.rt ;
state.raS = state.rbC & ~state.raS ;
state.raS = state.raU ^ state.raS ;
state.raS = state.raS & ~state.rE ;
state.raU = state.raP ^ state.rbC ;
state.rcc = state.raU ^ state.rcc ;
state.rcc = state.rcF | state.rcc ;
state.raH = state.rbe & state.rbC ;
state.rcg = state.raP & state.rbC ;
state.raH = state.rcg ^ state.raH ;
state.raH = state.rK | state.raH ;
state.ri = state.rbe & ~state.rcg ;
state.ri = state.rcg ^ state.ri ;
state.ri = state.ri & ~state.rcF ;
state.rbX = state.rbe & ~state.rcg ;
state.rbX = state.rW ^ state.rbX ;
state.rbX = state.rbX & ~state.rK ;
state.rbD = state.rbe & ~state.rcg ;
state.rbD = state.rbC ^ state.rbD ;
state.rbX = state.rbD ^ state.rbX ;
state.rd = state.rbX ^ state.rd ;
state.rd = state.rbK | state.rd ;
state.rbX = state.rbe & state.rcg ;
state.rbX = state.rW ^ state.rbX ;
state.rbX = state.rbX & ~state.rK ;
state.rbD = state.rbC & ~state.rcg ;
state.rbD = state.rbe & ~state.rbD ;
state.rbU = state.rbe & state.rcg ;
state.rbU = state.rK | state.rbU ;
state.rbU = state.raU ^ state.rbU ;
state.ri = state.rbU ^ state.ri ;
state.rd = state.ri ^ state.rd ;
// rbn is updated here and then gates most of the steps that follow, paired with rap, rcm, raT, raF
// or rcf. Each pair reads rbn before the field it masks is overwritten.
state.rbn = state.rd ^ state.rbn ;
state.raa = state.rbn & state.raa ;
state.raa = state.rcm ^ state.raa ;
state.raa = state.rap | state.raa ;
state.rd = state.rbn & ~state.rcm ;
state.rd = state.rcm ^ state.rd ;
state.ri = state.rap | state.rd ;
state.rbU = state.rbn & ~state.rcm ;
state.raU = state.rbn & state.rcm ;
state.raU = state.raF ^ state.raU ;
state.rau = state.rbn & state.rau ;
state.rau = state.rbv ^ state.rau ;
state.rbv = state.rbn & state.raT ;
state.rbv = state.raw ^ state.rbv ;
state.rbQ = state.rap | state.rbv ;
state.rbw = state.rap | state.rbv ;
state.ran = state.rbn & state.raw ;
state.rby = state.ran ^ state.rby ;
state.ran = state.rbn & state.rX ;
state.rbN = state.rbn & state.raT ;
state.rbN = state.rbN & ~state.rap ;
state.rbN = state.raU ^ state.rbN ;
state.rr = state.rbn & ~state.rr ;
state.rr = state.rai ^ state.rr ;
state.rr = state.rcf & state.rr ;
state.rX = state.rX ^ state.rbn ;
state.rX = state.rap | state.rX ;
state.rX = state.rd ^ state.rX ;
state.rd = state.rbn & state.rcm ;
state.rd = state.rcm ^ state.rd ;
state.rd = state.rd & ~state.rap ;
state.rai = state.rap & ~state.rbn ;
state.rcm = state.rbn & state.rcm ;
state.rcm = state.raT ^ state.rcm ;
state.rcm = state.rap | state.rcm ;
state.raU = state.rbn & ~state.raT ;
state.raU = state.raF ^ state.raU ;
state.raM = state.raU & state.rap ;
state.raM = state.rbv ^ state.raM ;
state.rbw = state.raU ^ state.rbw ;
state.rch = state.rbn & state.rch ;
state.rch = state.rbO ^ state.rch ;
state.rbQ = state.rch ^ state.rbQ ;
state.rch = state.rbn & ~state.raF ;
state.rch = state.raT ^ state.rch ;
state.rcm = state.rch ^ state.rcm ;
state.rce = state.rbn & ~state.rce ;
state.rce = state.rt ^ state.rce ;
state.rch = state.rbn & ~state.raT ;
state.rch = state.rbO ^ state.rch ;
state.rcB = state.rbn & ~state.rcB ;
state.rcB = state.rbk ^ state.rcB ;
state.rr = state.rcB ^ state.rr ;
state.ro = state.rr ^ state.ro ;
state.rr = state.rbn & ~state.raw ;
state.rr = state.rcz ^ state.rr ;
state.rr = state.rap | state.rr ;
state.rr = state.rch ^ state.rr ;
state.rch = state.rbn & state.raT ;
state.rch = state.raT ^ state.rch ;
state.ri = state.rch ^ state.ri ;
state.rcl = state.rcl | state.rbn ;
state.rcl = state.rt ^ state.rcl ;
state.rbH = state.rbn & ~state.rbH ;
state.rbH = state.rbI ^ state.rbH ;
state.rbH = state.rbH & state.rcf ;
state.rbH = state.rau ^ state.rbH ;
// rbb is replaced here. All earlier rbb masks in the rbF block used its incoming value.
state.rbb = state.rbH ^ state.rbb ;
state.rS = state.rbn & state.rS ;
state.rS = state.rbY ^ state.rS ;
state.rS = state.rcf & ~state.rS ;
state.rS = state.rce ^ state.rS ;
// rS is XORed with ray and its bitwise complement is stored in rce. For a lane with rS=1 and
// ray=1, rS becomes 0 and rce becomes 1.
state.rS = state.rS ^ state.ray ;
state.rce = ~ state.rS ;
state.rbs = state.rbn & ~state.rbs ;
state.rbs = state.rcx ^ state.rbs ;
state.rbs = state.rcf & ~state.rbs ;
state.rbs = state.rcl ^ state.rbs ;
// The same pattern applies with rK: rbs ^ rK, then rcl = ~rbs. rK here is still its incoming
// value, because rK is rewritten only later, after rbC is known.
state.rbs = state.rbs ^ state.rK ;
state.rcl = ~ state.rbs ;
state.raw = state.raw ^ state.rbn ;
state.raa = state.raw ^ state.raa ;
state.rbR = state.rbC & state.rbR ;
state.rbR = state.rcF ^ state.rbR ;
state.rbL = state.rbR ^ state.rbL ;
state.rbL = state.rM | state.rbL ;
state.rbR = state.rbe & state.rbC ;
state.rbR = state.rbC ^ state.rbR ;
state.rbR = state.rbR & ~state.rK ;
state.rbR = state.raP ^ state.rbR ;
state.rbR = state.rcF | state.rbR ;
state.raw = state.rbe & ~state.rbC ;
state.raw = state.raw & ~state.rK ;
state.ra = state.rbC & ~state.ra ;
state.ra = state.rB ^ state.ra ;
state.rck = state.ra ^ state.rck ;
state.rbL = state.rck ^ state.rbL ;
state.rZ = state.rbL ^ state.rZ ;
state.rbL = state.rZ & ~state.rae ;
state.rck = state.rZ & ~state.rae ;
state.rav = state.rbC & ~state.rav ;
state.rav = state.rba ^ state.rav ;
state.rav = state.rav & ~state.rE ;
state.rbA = state.rbC & ~state.rbA ;
state.rbA = state.raf ^ state.rbA ;
state.raS = state.rbA ^ state.raS ;
state.raS = state.raS & ~state.rM ;
state.raS = state.rcC ^ state.raS ;
// rad is updated here and then selects four carried results. Each of the next groups ends with a
// complement copy: rcs for rbu, raE for ram and rcw for raI, with ram first XORed with rcF. A lane
// where rbu ends as 0 gives rcs a 1 in that bit.
state.rad = state.raS ^ state.rad ;
state.rcs = state.rad & ~state.rcs ;
state.rcs = state.rcA ^ state.rcs ;
state.rbu = state.rcs ^ state.rbu ;
state.rcs = ~ state.rbu ;
state.ram = state.rad & state.ram ;
state.ram = state.raE ^ state.ram ;
state.ram = state.ram ^ state.rcF ;
state.raE = ~ state.ram ;
state.rcw = state.rad & ~state.rcw ;
state.rcw = state.rbh ^ state.rcw ;
state.raI = state.rcw ^ state.raI ;
state.rcw = ~ state.raI ;
state.raV = state.rad & state.raV ;
state.raV = state.rbM ^ state.raV ;
state.rk = state.raV ^ state.rk ;
state.raV = state.rbC ^ state.rbe ;
state.raH = state.raV ^ state.raH ;
state.raV = state.raP | state.rbC ;
state.rbM = state.rbe & ~state.raV ;
state.rbM = state.rcg ^ state.rbM ;
state.rcg = state.rbe & state.raV ;
state.rcg = state.raV ^ state.rcg ;
state.rcg = state.rK | state.rcg ;
state.rcg = state.rbM ^ state.rcg ;
state.rs = state.raV ^ state.rs ;
state.rs = state.rs & ~state.rcF ;
state.rs = state.rcg ^ state.rs ;
state.rcg = state.rbe & ~state.raV ;
state.rcg = state.raP ^ state.rcg ;
state.rcg = state.rcg & ~state.rK ;
state.rcg = state.rcy ^ state.rcg ;
state.rcc = state.rcg ^ state.rcc ;
state.rcg = state.rbe & ~state.raV ;
state.rcg = state.rW ^ state.rcg ;
state.rcg = state.rcg & state.rK ;
state.rcg = state.raP ^ state.rcg ;
state.rbR = state.rcg ^ state.rbR ;
state.rbR = state.rbR | state.rbK ;
state.rbR = state.rs ^ state.rbR ;
// rf changes a second time here. Every rf read from this point, through the rZ, rae and raG
// products below, sees this value, while the reads above saw the earlier one.
state.rf = state.rbR ^ state.rf ;
state.rbR = state.rf & ~state.raG ;
state.rs = state.rf & ~state.rae ;
state.rcg = state.rf & ~state.rs ;
state.rcg = state.rZ & ~state.rcg ;
state.rck = state.rs ^ state.rck ;
state.rW = state.rs ^ state.rZ ;
state.rcy = state.rZ & state.rs ;
state.rbM = state.rZ & state.rs ;
state.rbh = state.rf & ~state.raG ;
state.rbh = state.rv ^ state.rbh ;
state.rcA = state.rf & ~state.rv ;
state.raS = state.rf ^ state.rv ;
state.rcC = state.raG | state.raS ;
state.rbA = state.raS & ~state.raG ;
state.raf = state.raG | state.raS ;
state.rba = state.raS & ~state.raG ;
state.ra = state.rZ & state.rf ;
state.rcx = state.rZ & ~state.rf ;
state.rbY = state.raG | state.rf ;
state.rbY = state.raS ^ state.rbY ;
state.raS = state.rv | state.rf ;
state.rbH = state.raG | state.raS ;
state.raS = state.raS & ~state.rv ;
state.rau = state.raG | state.raS ;
state.rbH = state.raS ^ state.rbH ;
state.raS = state.rZ & state.rf ;
state.rbI = state.rZ & ~state.rf ;
state.rt = state.rae | state.rf ;
state.rch = state.rt ^ state.rZ ;
state.rcz = state.rZ & ~state.rt ;
state.rcz = state.rae ^ state.rcz ;
state.rcB = state.rZ & ~state.rt ;
state.rbL = state.rt ^ state.rbL ;
state.rbL = state.raT & ~state.rbL ;
state.rt = state.rZ & ~state.rf ;
state.rt = state.rs ^ state.rt ;
state.rbk = state.rf & state.rv ;
state.rbO = state.rv & ~state.rbk ;
state.rcC = state.rbO ^ state.rcC ;
state.rba = state.rbO ^ state.rba ;
state.raU = state.raG | state.rbO ;
state.raU = state.rbO ^ state.raU ;
state.rbJ = state.rbk ^ state.rbJ ;
state.rbk = state.rae & ~state.rf ;
state.rbO = state.rZ & ~state.rbk ;
state.rcg = state.rbk ^ state.rcg ;
state.raS = state.rbk ^ state.raS ;
state.rbM = state.rbk ^ state.rbM ;
state.rbv = state.rbk | state.rf ;
state.rcy = state.rbv ^ state.rcy ;
state.rbO = state.rbv ^ state.rbO ;
state.rbO = state.raT & state.rbO ;
state.rbv = state.rZ & ~state.rbk ;
state.rbv = state.rbk ^ state.rbv ;
state.ras = state.rZ & state.rbk ;
state.ras = state.rs ^ state.ras ;
state.rbI = state.rbk ^ state.rbI ;
state.rcb = state.rbk ^ state.rZ ;
state.raK = state.rZ & state.rf ;
state.raK = state.rae ^ state.raK ;
state.raJ = state.rae ^ state.rf ;
state.rR = state.rZ & state.raJ ;
state.rR = state.rae ^ state.rR ;
state.raO = state.raJ ^ state.rZ ;
state.rcx = state.raJ ^ state.rcx ;
state.raJ = state.rv & ~state.rf ;
state.rbR = state.raJ ^ state.rbR ;
state.rar = state.rf ^ state.raG ;
state.raV = state.raV & ~state.rbC ;
// rK is updated in place from its incoming value, folded into rbl, and then immediately reused to
// hold raL & ~rbl. The XOR into rbl must come before that reuse.
state.rK = state.rK | state.raV ;
state.rK = state.rbD ^ state.rK ;
state.rK = state.rK & ~state.rcF ;
state.rbD = state.rbe & ~state.rbC ;
state.rbD = state.rbC ^ state.rbD ;
state.rbX = state.rbD ^ state.rbX ;
state.rK = state.rbX ^ state.rK ;
state.rK = state.rK & ~state.rbK ;
state.rK = state.rcc ^ state.rK ;
state.rbl = state.rK ^ state.rbl ;
state.rK = state.raL & ~state.rbl ;
state.rcc = state.raL ^ state.rbl ;
state.rbX = state.rbl | state.raL ;
state.rbD = state.raL & ~state.rbl ;
state.rbo = state.rbl | state.raL ;
state.rbf = state.raL & ~state.rbl ;
state.rJ = state.raL & ~state.rbl ;
state.rJ = state.raL ^ state.rJ ;
state.rJ = state.rJ & state.rbi ;
state.rJ = state.rbE & ~state.rJ ;
state.raA = state.rbC & ~state.raA ;
state.raA = state.rB ^ state.raA ;
state.rav = state.raA ^ state.rav ;
state.rav = state.rav | state.rM ;
state.rav = state.rca ^ state.rav ;
// rD is updated here. The rat, rcq, rL, rT and rab products below all read this new rD, unlike the
// first block.
state.rD = state.rav ^ state.rD ;
state.rav = state.rat & ~state.rD ;
state.rav = state.rL ^ state.rav ;
state.rav = state.rT | state.rav ;
state.rca = state.rcq & ~state.rD ;
state.rca = state.rcq ^ state.rca ;
state.raA = state.rca & ~state.rT ;
state.rcA = state.rcA & state.rD ;
state.rcA = state.raU ^ state.rcA ;
state.rcA = state.rL & state.rcA ;
state.rB = state.rD | state.rat ;
state.rB = state.rh ^ state.rB ;
state.rB = state.rT & ~state.rB ;
state.rbA = state.rD & ~state.rbA ;
state.rbA = state.rbH ^ state.rbA ;
state.rbH = state.raX & ~state.rD ;
state.rbV = state.rD | state.rL ;
state.rbV = state.rL ^ state.rbV ;
state.raA = state.rbV ^ state.raA ;
state.rbS = state.rbV ^ state.rbS ;
state.rbS = state.rab & ~state.rbS ;
state.rbS = state.raA ^ state.rbS ;
state.rbV = state.rbV & ~state.rT ;
state.raA = state.rD | state.rh ;
state.rbg = state.rT & ~state.raA ;
state.rbg = state.raX ^ state.rbg ;
state.rbg = state.rab & state.rbg ;
state.rn = state.rT & ~state.raA ;
state.rn = state.rbH ^ state.rn ;
state.rbg = state.rn ^ state.rbg ;
state.raA = state.rT & ~state.raA ;
state.raA = state.rL ^ state.raA ;
state.raA = state.rab & ~state.raA ;
state.raq = state.rD | state.raq ;
state.raq = state.rat ^ state.raq ;
state.rbx = state.raq ^ state.rbx ;
state.raA = state.rbx ^ state.raA ;
state.rbx = state.rct ^ state.rD ;
state.rbV = state.rbx ^ state.rbV ;
state.rcC = state.rcC & ~state.rD ;
state.rcC = state.raU ^ state.rcC ;
state.rcC = state.rL & ~state.rcC ;
state.raU = state.raQ & ~state.rD ;
state.raU = state.rcq ^ state.raU ;
state.raY = state.raU ^ state.raY ;
state.raY = state.rab & state.raY ;
state.rav = state.raU ^ state.rav ;
state.raQ = state.raQ & ~state.rD ;
state.raQ = state.rT & ~state.raQ ;
state.raQ = state.rbx ^ state.raQ ;
state.rbh = state.rD & state.rbh ;
state.rbh = state.rar ^ state.rbh ;
state.rar = state.rT | state.rD ;
state.raY = state.rar ^ state.raY ;
state.raf = state.rD | state.raf ;
state.raf = state.raJ ^ state.raf ;
state.raf = state.rL & state.raf ;
state.raf = state.rbh ^ state.raf ;
state.raJ = state.rD & state.raJ ;
state.raJ = state.rau ^ state.raJ ;
state.raJ = state.rL & ~state.raJ ;
state.raJ = state.rbA ^ state.raJ ;
state.rbA = state.rcq & ~state.rD ;
state.rbA = state.rct ^ state.rbA ;
state.rbA = state.rbA & ~state.rT ;
state.rbA = state.rca ^ state.rbA ;
state.rbA = state.rab & ~state.rbA ;
state.rbR = state.rD & state.rbR ;
state.rbR = state.rbY ^ state.rbR ;
state.rcC = state.rbR ^ state.rcC ;
state.rba = state.rD & ~state.rba ;
state.rba = state.rbJ ^ state.rba ;
state.rcA = state.rba ^ state.rcA ;
state.rba = state.rat & ~state.rD ;
state.rba = state.raX ^ state.rba ;
state.rba = state.rba & ~state.rT ;
state.rba = state.rbx ^ state.rba ;
state.rbA = state.rba ^ state.rbA ;
state.rct = state.rD | state.rct ;
state.rct = state.rat ^ state.rct ;
state.rB = state.rct ^ state.rB ;
state.rB = state.rab & ~state.rB ;
state.rB = state.rbV ^ state.rB ;
state.rbV = state.rh & ~state.rD ;
state.rbV = state.rh ^ state.rbV ;
state.rbV = state.rbV & ~state.rT ;
state.rbV = state.rD ^ state.rbV ;
state.rbV = state.rab & state.rbV ;
state.rbV = state.rav ^ state.rbV ;
state.rcq = state.rcq & ~state.rD ;
state.rcq = state.rcq & state.rT ;
state.rcq = state.rab & ~state.rcq ;
state.rcq = state.raQ ^ state.rcq ;
state.raQ = state.raP & ~state.rbC ;
state.raQ = state.rbe & state.raQ ;
state.rcD = state.raQ ^ state.rcD ;
state.rcD = state.rcF | state.rcD ;
state.rcD = state.raV ^ state.rcD ;
state.rcD = state.rcD & ~state.rbK ;
state.raw = state.raQ ^ state.raw ;
state.raw = state.rcF | state.raw ;
state.raw = state.raH ^ state.raw ;
state.rcD = state.raw ^ state.rcD ;
// rx receives the last accumulated result: an XOR with the rcD value built from the raQ, raw, raV
// and rcF masks above.
state.rx = state.rcD ^ state.rx;
        // This step runs after all other updates. raN, still holding rbY ^ rf from the rf block,
        // is replaced by rH & ~raN. For a lane with rH=1 and raN=0 the result is 1, and rH=0
        // always gives 0.
        state.raN = state.rH & ~state.raN ;
    }
}
