/*
 * Server-side and client-side hull entity for a prefab ship, whose geometry comes from a base
 * design optionally overridden by a synced blueprint and is cached until the model or build data
 * changes. Every spatial query (bounds, collision cells, deck support, station picking, ray and
 * blast tests) converts between world space and hull-local space around the design's helm and the
 * entity's yaw, then tests the design's part and door boxes. Each server tick checks the ship
 * record, counts down bursts and forwards to PrefabShips; each client tick eases position toward
 * lerp targets. Riders are sampled before movement and carried afterward.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.builder.ShipAssembly;
import com.lorvanex.ships.builder.ShipBlueprint;
import com.lorvanex.ships.builder.ShipFlags;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PrefabShipEntity extends ShipEntity {
    /**
     * Keyed by entity UUID and left package-visible so other classes of this package can read and
     * write it; this class never touches it.
     */
    final Map<UUID, DeckPhysics.Contact> deckContacts = new HashMap<>();
    private static final EntityDataAccessor<String> MODEL = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Optional<UUID>> SHIP_ID = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DOORS = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PAINT = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ANCHORED = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> BURST = SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135028_);
    // Synced build recipe: the optional blueprint and the resolved flag recipe.
    // Clients compose the hull geometry locally from this.
    private static final EntityDataAccessor<CompoundTag> BUILD =
            SynchedEntityData.m_135353_(PrefabShipEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Null means the design must be rebuilt on the next design() call.
     */
    private ShipDesign cachedDesign;
    /**
     * False while the superclass constructor runs, so callbacks fired then skip design lookups
     * that would touch fields not yet initialised.
     */
    private boolean ready;
    private int lerpSteps; private double targetX,targetY,targetZ; private float targetYaw;
    /**
     * One slot per door-mask bit 0 to 7, each easing between 0 (closed) and 1 (open).
     */
    public final float[] doorAnimation = new float[8];

    /**
     * Dimensions are refreshed only after ready is set, so the first real hull box is built from
     * the design.
     */
    public PrefabShipEntity(EntityType<? extends PrefabShipEntity> t, Level l) { super(t,l); ready=true; m_6210_(); }
    /**
     * New hulls start anchored with all doors closed, no ship id and an empty build tag.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(MODEL,"going_merry"); f_19804_.m_135372_(SHIP_ID, Optional.empty()); f_19804_.m_135372_(DOORS,0); f_19804_.m_135372_(PAINT,0); f_19804_.m_135372_(ANCHORED,true); f_19804_.m_135372_(BURST,0); f_19804_.m_135372_(BUILD,new CompoundTag()); }
    public ShipDesign design() {
        if (cachedDesign == null) {
            // An unknown model id falls back to the going_merry design.
            var base = ShipDesign.get(f_19804_.m_135370_(MODEL)); if (base==null) base = ShipDesign.get("going_merry");
            // A synced blueprint overrides the base design; both sides compose the same
            // geometry from it.
            var build = f_19804_.m_135370_(BUILD);
            cachedDesign = build.m_128441_("Blueprint") ? ShipAssembly.compose(base.id, build.m_128469_("Blueprint")) : base;
        }
        return cachedDesign;
    }
    /** The resolved flag recipe from the synced build tag. */
    public CompoundTag flagRecipe() { return f_19804_.m_135370_(BUILD).m_128469_("FlagRecipe"); }

    /** Writes the synced build tag: a copy of the ship's blueprint, if any, and its resolved flag recipe. */
    public void updateAppearance(ShipData ship) {
        var pd = ship.prefabData;
        var compound = new CompoundTag();
        if (pd.m_128441_("Blueprint")) {
            // The blueprint is copied, so the synced tag does not share the ship record's
            // compound.
            compound.m_128365_("Blueprint", pd.m_128469_("Blueprint").m_6426_());
        }
        compound.m_128365_("FlagRecipe", ShipFlags.resolve(ship, ShipBlueprint.of(ship)));
        f_19804_.m_135381_(BUILD, compound);
    }
    /**
     * A model or build change on either side drops the cached design and resizes the hull at once.
     */
    @Override public void m_7350_(EntityDataAccessor<?> k) { super.m_7350_(k); if ((k.equals(MODEL)||k.equals(BUILD)) && ready) { cachedDesign=null; configureHullBounds(design().size(), design().wheelRelative()); } }
    public UUID shipId() { return f_19804_.m_135370_(SHIP_ID).orElse(null); }
    public int doorMask() { return f_19804_.m_135370_(DOORS); }
    public int paint() { return f_19804_.m_135370_(PAINT); }
    public boolean anchored() { return f_19804_.m_135370_(ANCHORED); }
    public int burstTicks() { return f_19804_.m_135370_(BURST); }
    /**
     * Anchoring also halts pilot motion; unanchoring leaves motion as it is.
     */
    public void setAnchored(boolean a) { f_19804_.m_135381_(ANCHORED,a); if(a) stopPilotMotion(); }
    public void setDoors(int v) { f_19804_.m_135381_(DOORS,v); }
    public void setPaint(int v) { f_19804_.m_135381_(PAINT,v); }
    /**
     * Negative durations are clamped to zero.
     */
    public void burst(int ticks) { f_19804_.m_135381_(BURST,Math.max(0, ticks)); }

    /**
     * Model and build are written before the hull bounds are computed, so the bounds use the new
     * design; the ship is anchored unless its record is SAILING.
     */
    public void configure(ShipData ship) {
        f_19804_.m_135381_(MODEL, ship.designId);
        updateAppearance(ship);
        f_19804_.m_135381_(SHIP_ID, Optional.of(ship.id));
        setDoors(ship.prefabData.m_128451_("Doors")); setPaint(ship.prefabData.m_128451_("Paint"));
        configureHullBounds(design().size(), design().wheelRelative()); setAnchored(ship.state != ShipState.SAILING);
    }

    /**
     * Local points are taken relative to the helm, rotated about Y by the negative yaw, then
     * offset by the entity position, so the helm maps to the entity's own position; toLocal undoes
     * the same steps in reverse.
     */
    public Vec3 toWorld(Vec3 l) { return l.m_82546_(design().helm).m_82524_((float)-Math.toRadians(m_146908_())).m_82549_(m_20182_()); }
    public Vec3 toLocal(Vec3 w) { return w.m_82546_(m_20182_()).m_82524_((float)Math.toRadians(m_146908_())).m_82549_(design().helm); }
    public AABB worldBox(AABB local) { return transform(local, false); }
    // Bounding box of the eight transformed corners (to world, or to local when inverse).
    private AABB transform(AABB b, boolean inverse) {
        double lx=Double.POSITIVE_INFINITY,ly=lx,lz=lx,hx=Double.NEGATIVE_INFINITY,hy=hx,hz=hx;
        for(double x:new double[]{b.f_82288_,b.f_82291_}) for(double y:new double[]{b.f_82289_,b.f_82292_}) for(double z:new double[]{b.f_82290_,b.f_82293_}){ Vec3 p=inverse?toLocal(new Vec3(x,y,z)):toWorld(new Vec3(x,y,z)); lx=Math.min(lx,p.f_82479_); ly=Math.min(ly,p.f_82480_); lz=Math.min(lz,p.f_82481_); hx=Math.max(hx,p.f_82479_); hy=Math.max(hy,p.f_82480_); hz=Math.max(hz,p.f_82481_); }
        return new AABB(lx,ly,lz,hx,hy,hz);
    }
    /**
     * Before ready the default box is used, since the design cannot be read during construction.
     */
    @Override protected AABB m_142242_() { if(!ready) return super.m_142242_(); ShipDesign d=design(); return worldBox(new AABB(d.min,d.max)); }
    @Override public AABB m_6921_() { ShipDesign d=design(); return worldBox(new AABB(d.min,d.max)); }
    /**
     * Speed 0.3 with Engine 2 and Handling 1 gives 0.3 × 1.20 = 0.36, or 0.864 during a burst;
     * clients see no upgrades, so they use the base factor.
     */
    @Override protected double sailingSpeed() { return design().speed*(1.0+0.08*upgrade("Engine")+0.04*upgrade("Handling"))*(burstTicks()>0?2.4:1.0); }
    @Override protected double sailingTurnSpeed() { return super.sailingTurnSpeed()*(1.0+0.10*upgrade("Handling")); }
    /**
     * Changing yaw changes the rotated extents, so the box is rebuilt.
     */
    @Override public void m_146922_(float yaw) { super.m_146922_(yaw); if(ready) m_20011_(m_142242_()); }
    /**
     * Returns 0 on the client, with no ship id, or when the record is missing.
     */
    private int upgrade(String key) { if(m_9236_().f_46443_||shipId()==null) return 0; var ship=ShipsWorldData.get().getShip(shipId()); return ship==null?0:ship.prefabData.m_128451_(key); }
    /**
     * An anchored hull skips movement entirely; a burst pushes forward at the boosted speed each
     * tick.
     */
    @Override protected void tickMovement() { if(!anchored()) { if(burstTicks()>0) boostForwardMotion(sailingSpeed()); super.tickMovement(); } }
    /**
     * Steps are kept at least 1 so the per-tick division is safe; a teleport moves at once and
     * cancels any pending lerp.
     */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) { targetX=x; targetY=y; targetZ=z; targetYaw=yaw; lerpSteps=Math.max(1,steps); if(teleport){m_6034_(x,y,z); m_146922_(yaw); lerpSteps=0;} }

    @Override public void m_8119_() {
        // Every 100 ticks the server drops the hull if its record is gone, stored, or sailed by
        // another entity, ejecting passengers first and skipping the rest of the tick.
        if (!m_9236_().f_46443_ && f_19797_ % 100 == 5 && shipId() != null) { var ship=ShipsWorldData.get().getShip(shipId()); if(ship==null || ship.state==ShipState.STORED || ship.sailingEntityId!=null && !ship.sailingEntityId.equals(m_20148_())) { allowDismounts(); m_20153_(); m_146870_(); return; } }
        // Yaw and standing riders are captured before movement so carry can apply this tick's
        // displacement and turn.
        float oldYaw=m_146908_(); List<DeckPhysics.Rider> riders=DeckPhysics.standing(this); super.m_8119_();
        // Each client tick covers 1/lerpSteps of the remaining gap: 6 blocks over 3 steps moves 2,
        // then 4/2 = 2, then 2/1 = 2.
        if(m_9236_().f_46443_&&lerpSteps>0){ m_6034_(m_20185_()+(targetX-m_20185_())/lerpSteps, m_20186_()+(targetY-m_20186_())/lerpSteps, m_20189_()+(targetZ-m_20189_())/lerpSteps); m_146922_(m_146908_()+Mth.m_14177_(targetYaw-m_146908_())/lerpSteps); lerpSteps--; }
        // The wrapped yaw delta turns a change from 179 to -179 into 2 degrees rather than -358.
        DeckPhysics.carry(this,riders,Mth.m_14177_(m_146908_()-oldYaw));
        // Each door closes 30% of the gap to its mask target per tick, so opening reads 0.3, 0.51,
        // 0.657.
        for(int i=0;i<doorAnimation.length;i++){ float target=(doorMask()&(1<<i))==0?0f:1f; doorAnimation[i]+=(target-doorAnimation[i])*0.30f; }
        // The countdown runs only on the server, and clients receive it through the synced value.
        if(!m_9236_().f_46443_){ if(burstTicks()>0) f_19804_.m_135381_(BURST,burstTicks()-1); PrefabShips.entityTick(this); }
    }

    // Feet count as standing on a solid part when they are within a small margin of its top face.
    public boolean supports(Vec3 feet){ for(var part:design().parts) if(part.solid()){ AABB b=part.box(); if(feet.f_82479_>=b.f_82288_-0.08&&feet.f_82479_<=b.f_82291_+0.08&&feet.f_82481_>=b.f_82290_-0.08&&feet.f_82481_<=b.f_82293_+0.08&&Math.abs(feet.f_82480_-b.f_82292_)<0.24) return true; } return false; }

    /**
     * The query is padded by 0.02 and mapped to a local box, then solid parts and door boxes for
     * the current mask are split into cells.
     */
    public void addCollisionShapes(AABB world, List<VoxelShape> out){ AABB local=transform(world.m_82400_(0.02), true); for(var p:design().parts) if(p.solid()) cells(p.box(), local, world, out); for(int i=0;i<design().doors.size();i++) cells(design().doorBox(i,doorMask()), local, world, out); }
    // Splits a local box into 0.75-block cells and adds those that overlap the query as world-space shapes.
    private void cells(AABB b, AABB local, AABB world, List<VoxelShape> out){ if(!b.m_82381_(local)) return; double cell=.75; double startX=Math.max(b.f_82288_,Math.floor(local.f_82288_/cell)*cell); double startZ=Math.max(b.f_82290_,Math.floor(local.f_82290_/cell)*cell); for(double x=startX; x<Math.min(b.f_82291_,local.f_82291_)+1e-6; x+=cell) for(double z=startZ; z<Math.min(b.f_82293_,local.f_82293_)+1e-6; z+=cell){ double mx=Math.min(x+cell,b.f_82291_),mz=Math.min(z+cell,b.f_82293_); if(mx<=x||mz<=z) continue; AABB w=worldBox(new AABB(x,b.f_82289_,z,mx,b.f_82292_,mz)); if(w.m_82381_(world.m_82400_(1e-5))) out.add(Shapes.m_83064_(w)); } }

    /**
     * The look ray is mapped to local space; door stations use their current door box grown by
     * 0.12, and the nearest hit is kept by squared distance.
     */
    public Optional<ShipDesign.Station> station(Player p, double reach){ Vec3 e=toLocal(p.m_146892_()), end=toLocal(p.m_146892_().m_82549_(p.m_20154_().m_82490_(reach))); ShipDesign.Station hit=null; double best=Double.POSITIVE_INFINITY; for(var s:design().stations){ AABB box=s.type().equals("DOOR")?design().doorBox(s.index(),doorMask()).m_82400_(0.12):s.box(); var h=box.m_82371_(e,end); if(h.isPresent()&&h.get().m_82557_(e)<best){best=h.get().m_82557_(e);hit=s;} }
        // A chosen station is refused when a solid part, another door, or a world block hits the
        // ray sooner by more than 0.16 in squared-distance terms.
        if(hit!=null){ for(var part:design().parts) if(part.solid()){ var part_hit=part.box().m_82371_(e,end); if(part_hit.isPresent()&&part_hit.get().m_82557_(e)+0.16<best) return Optional.empty(); } for(int i=0;i<design().doors.size();i++) if(!(hit.type().equals("DOOR")&&hit.index()==i)){ var door_hit=design().doorBox(i,doorMask()).m_82371_(e,end); if(door_hit.isPresent()&&door_hit.get().m_82557_(e)+0.16<best) return Optional.empty(); } BlockHitResult world=m_9236_().m_45547_(new ClipContext(p.m_146892_(),p.m_146892_().m_82549_(p.m_20154_().m_82490_(reach)),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,p)); if(world.m_6662_()!=HitResult.Type.MISS&&world.m_82450_().m_82557_(p.m_146892_())+0.16<best) return Optional.empty(); }
        return Optional.ofNullable(hit);
    }

    /**
     * Returns 0 when the start is inside any solid part or door box, otherwise the plain (not
     * squared) distance to the nearest entry, or infinity when nothing is hit.
     */
    public double hitDistance(Vec3 s, Vec3 e){ Vec3 a=toLocal(s),b=toLocal(e); double best=Double.POSITIVE_INFINITY; for(var p:design().parts) if(p.solid()){AABB box=p.box(); if(box.m_82390_(a))return 0; var c=box.m_82371_(a,b); if(c.isPresent())best=Math.min(best,c.get().m_82554_(a));} for(int i=0;i<design().doors.size();i++){AABB box=design().doorBox(i,doorMask()); if(box.m_82390_(a))return 0; var c=box.m_82371_(a,b); if(c.isPresent())best=Math.min(best,c.get().m_82554_(a));} return best; }
    /**
     * Per-axis gaps to each solid box are zero inside its span: a box 0 to 2 with the centre at X
     * 3 gives dx 1.
     */
    public boolean withinBlast(Vec3 center, double radius){ Vec3 local=toLocal(center); for(var p:design().parts) if(p.solid()){AABB b=p.box(); double dx=Math.max(0,Math.max(b.f_82288_-local.f_82479_,local.f_82479_-b.f_82291_)); double dy=Math.max(0,Math.max(b.f_82289_-local.f_82480_,local.f_82480_-b.f_82292_)); double dz=Math.max(0,Math.max(b.f_82290_-local.f_82481_,local.f_82481_-b.f_82293_)); if(dx*dx+dy*dy+dz*dz<=radius*radius)return true;} return false; }

    @Override public boolean m_6087_() { return false; }
    /**
     * Off-hand use passes; the result is success on the client and consume on the server.
     */
    @Override public InteractionResult m_7111_(Player p, Vec3 loc, InteractionHand h) { if(h!=InteractionHand.MAIN_HAND)return InteractionResult.PASS; if(p instanceof ServerPlayer sp)PrefabShips.interact(sp,this); return InteractionResult.m_19078_(m_9236_().f_46443_); }
    /**
     * Damage is refused on the client, without combat state, for non-finite or non-positive
     * amounts, or when combat is disabled; it reports a hit only when HP actually fell.
     */
    @Override public boolean m_6469_(DamageSource source,float amount){ if(m_9236_().f_46443_||combat()==null||!Float.isFinite(amount)||amount<=0f||!ShipsConfig.COMBAT_ENABLED.get())return false; float before=combat().hp; combat().damage(this,amount,source.m_7639_()); PrefabShips.entityTick(this); return combat().hp<before; }
    /** The level's index of loaded ships follows the hull in and out of its level. */
    @Override public void onAddedToWorld() { super.onAddedToWorld(); DeckPhysics.joined(this); }
    @Override public void onRemovedFromWorld() { super.onRemovedFromWorld(); DeckPhysics.left(this); }
    /**
     * The server snapshots the hull into its record and notifies combat before the superclass
     * removal runs.
     */
    @Override public void m_142687_(Entity.RemovalReason reason){ if(!m_9236_().f_46443_&&shipId()!=null){ var s=ShipsWorldData.get().getShip(shipId()); if(s!=null) PrefabShips.snapshot(this,s); } if(combat()!=null) combat().onRemoved(this); super.m_142687_(reason); }
}
